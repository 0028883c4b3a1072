/*
 * Keeps the pager in step with the tabs: a tab's position is used as the pager's page index, so
 * tabs and pages must be in the same order.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

/**
 * A tab shows its page.
 */
class DetailTabSelectedListener implements TabLayout.OnTabSelectedListener {
    final DetailActivity activity;
    final ViewPager pager;

    DetailTabSelectedListener(DetailActivity activity, ViewPager pager) {
        this.activity = activity;
        this.pager = pager;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        pager.setCurrentItem(tab.getPosition());
    }

    /**
     * Leaving a tab or tapping it again changes nothing.
     */
    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
