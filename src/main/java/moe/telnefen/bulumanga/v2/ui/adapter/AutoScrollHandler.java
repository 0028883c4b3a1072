/*
 * Drives a banner's endless paging. Each message bumps the current page by one, and
 * startAutoScroll then sets up the next step.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.os.Handler;
import android.os.Message;

import moe.telnefen.bulumanga.v2.ui.view.BannerViewPager;

/**
 * A banner's handler: each of its messages moves the banner on one page and sends the next. The
 * adapter drops its messages when the feed goes.
 */
class AutoScrollHandler extends Handler {
    /**
     * Set by BannerPageListener before scrolling starts. Until then a delivered message would fail
     * on a null pager.
     */
    BannerViewPager pager;

    @Override
    public void handleMessage(Message msg) {
        pager.setCurrentItem(pager.getCurrentItem() + 1);
        pager.startAutoScroll();
    }
}
