/*
 * Updates the main activity's toolbar when the pager switches tabs. Pages 0 and 1 show the home
 * button, each with its own icon, and pages 2 and 3 hide it. Each of the four pages sets its
 * title, while any other position leaves the toolbar as it was; scroll callbacks are ignored.
 */
package moe.telnefen.bulumanga.v2.ui;

import moe.telnefen.bulumanga.v4.R;

class PageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener {
    final MainActivity activity;

    PageChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
                // The icon is set per page because pages 0 and 1 share one home button but show
                // different icons on it.
                activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_featured_history_nor);
                activity.tvToolbarTitle.setText(activity.getString(R.string.title_main_feature));
                break;
            case 1:
                activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_favourite_sort);
                activity.tvToolbarTitle.setText(activity.getString(R.string.title_main_favorite));
                break;
            case 2:
                activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                activity.tvToolbarTitle.setText(activity.getString(R.string.title_main_download));
                break;
            case 3:
                activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                activity.tvToolbarTitle.setText(activity.getString(R.string.title_main_more));
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
