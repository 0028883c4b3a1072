/*
 * Supplies the main screen's pager with its four tab fragments, which the
 * FragmentStatePagerAdapter base asks for by position. Every fragment made is also stored in the
 * matching MainActivity field. That field therefore holds the fragment made most recently for that
 * tab.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * The main screen's four tab pages. Each page it makes is handed to the activity's field for it.
 */
class MainPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Activity whose fragment fields are filled each time a page is made.
     */
    final MainActivity activity;

    MainPagerAdapter(MainActivity activity, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return activity.featureFragment = MainFeatureFragment.newInstance();
            case 1:
                return activity.favoriteFragment = MainFavoriteFragment.newInstance();
            case 2:
                return activity.downloadFragment = MainDownloadFragment.newInstance();
            default:
                // Position 3 reaches this default branch, since getCount keeps positions within 0
                // to 3.
                return activity.moreFragment = MainMoreFragment.newInstance();
        }
    }

    @Override
    public int getCount() {
        return 4;
    }
}
