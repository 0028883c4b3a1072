/*
 * Supplies the two tabs of the detail screen, an info page and a chapter grid, to a view pager.
 * The fragments are cached in fields of the owning DetailActivity. getItem reuses a cached
 * fragment when there is one, and refreshes the chapter grid with the activity's current manga,
 * chapters and reading history.
 */
package moe.telnefen.bulumanga.v2.ui;

import java.util.ArrayList;

import moe.telnefen.bulumanga.v4.R;

class DetailPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
    final DetailActivity activity;

    DetailPagerAdapter(DetailActivity activity, android.support.v4.app.FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // Only positions 0 and 1 exist. The default branches below, in both getItem and
        // getPageTitle, fall back to the info tab.
        return 2;
    }

    @Override
    public android.support.v4.app.Fragment getItem(int position) {
        BaseFragment fragment;
        switch (position) {
            case 0:
                if (activity.infoFragment == null)
                    activity.infoFragment = DetailInfoFragment.newInstance(activity.manga, activity.getApplicationContext());
                fragment = activity.infoFragment;
            break;
            case 1:
                if (activity.chapterFragment == null) {
                    // A new grid gets its own ArrayList copy of the activity's chapters. An
                    // existing grid is refreshed in place through setData.
                    activity.chapterFragment = ChapterGridFragment.newInstance(activity.source, activity.manga,
                            new ArrayList<>(activity.chapters), false);
                } else {
                    activity.chapterFragment.setData(activity.manga, activity.chapters);
                }
                // History is applied on both the create and the reuse path, but only when the
                // activity has one. A null history leaves whatever history the grid already holds.
                if (activity.history != null) {
                    activity.chapterFragment.setHistory(activity.history);
                }
                fragment = activity.chapterFragment;
            break;
            default:
                // Unlike case 0, this branch always builds a fresh info fragment and overwrites
                // the cached one.
                activity.infoFragment = DetailInfoFragment.newInstance(activity.manga, activity.getApplicationContext());
                fragment = activity.infoFragment;
            break;
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title;
        switch (position) {
            case 0:
                title = activity.getString(R.string.detail_info_tab);
            break;
            case 1:
                title = activity.getString(R.string.detail_chapter_tab);
            break;
            default:
                title = activity.getString(R.string.detail_info_tab);
            break;
        }
        return title;
    }
}
