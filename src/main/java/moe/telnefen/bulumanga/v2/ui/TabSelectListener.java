package moe.telnefen.bulumanga.v2.ui;

import android.support.design.widget.TabLayout;

import moe.telnefen.bulumanga.v2.ui.view.ScrollControlViewPager;

/**
 * Shows the chosen tab as selected and turns the pager to its page.
 */
class TabSelectListener implements TabLayout.OnTabSelectedListener {
    /**
     * Keeps each tab's custom view selection state in step with the tab bar and moves the pager to
     * the page of the chosen tab.
     */
    final MainActivity activity;
    final ScrollControlViewPager pager;

    TabSelectListener(MainActivity activity, ScrollControlViewPager pager) {
        this.activity = activity;
        this.pager = pager;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // getCustomView is used without a check, so every tab must have a custom view set.
        tab.getCustomView().setSelected(true);
        // Tab positions map one to one onto pager pages, so tab 2 shows page 2.
        pager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        tab.getCustomView().setSelected(false);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
