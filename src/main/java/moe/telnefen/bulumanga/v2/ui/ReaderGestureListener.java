/*
 * Single-tap handler that works on the activity's shared toolbarMode and contentRect. If there is
 * no reading mode, the overflow is open, or the tap is on a failure button, it returns false and
 * leaves the tap unhandled. Otherwise the content rectangle is recomputed for the orientation and
 * toolbar mode, and the tap either switches the toolbar mode or is passed to dispatchPageTouch.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Taps on the reader: the centre opens the controls, a tap between open panels closes them, and
 * the edges turn pages. Taps on a page's failure buttons are left to the buttons.
 */
class ReaderGestureListener extends GestureDetector.SimpleOnGestureListener {
    final ReaderActivity activity;

    ReaderGestureListener(ReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (activity.readingMode == null || activity.overflowOpen || activity.isTouchInRects(activity.getPageRects(), e)) {
            return false;
        }
        activity.contentRect = activity.computeRect(activity.orientation, activity.toolbarMode);
        boolean inside = activity.contentRect.contains((int) e.getX(), (int) e.getY());
        // With controls open, a tap outside the content rectangle is still consumed but changes
        // nothing.
        if (activity.toolbarMode != ReaderActivity.TOOLBAR_NONE) {
            if (inside) {
                activity.toolbarMode = ReaderActivity.TOOLBAR_NONE;
                activity.showControlsForMode(activity.toolbarMode);
            }
        } else if (inside) {
            activity.toolbarMode = ReaderActivity.TOOLBAR_CONTROLLER;
            // Recomputed after the mode switch so that the stored rectangle matches the controller
            // layout.
            activity.contentRect = activity.computeRect(activity.orientation, activity.toolbarMode);
            activity.showControlsForMode(activity.toolbarMode);
        } else {
            activity.dispatchPageTouch(e, activity.orientation, activity.toolbarMode, activity.contentRect);
        }
        return true;
    }
}
