/*
 * Pauses a banner's automatic paging on every touch event except a lift or a cancel, which resume
 * it.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.view.MotionEvent;
import android.view.View;

/**
 * The banner holds still while a finger is on it, and moves on again when it lifts.
 */
class BannerTouchListener implements View.OnTouchListener {
    final EntryRecyclerAdapter adapter;
    final AutoScrollHandler handler;
    final BannerState state;

    BannerTouchListener(EntryRecyclerAdapter adapter, AutoScrollHandler handler, BannerState state) {
        this.adapter = adapter;
        this.handler = handler;
        this.state = state;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getActionMasked();
        // CANCEL counts as a lift too, so a gesture taken over by a parent, such as a list scroll,
        // still restarts paging.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            state.holder.bannerPager.startAutoScroll();
        } else {
            state.holder.bannerPager.stopAutoScroll();
        }
        // Returning false leaves the event unconsumed, so the pager still receives it and can be
        // swiped by hand.
        return false;
    }
}
