/*
 * Records a pinch as interaction. Returning false from onScaleBegin tells the detector not to
 * begin scaling, so no further scale events follow.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.view.ScaleGestureDetector;

/**
 * A pinch on the reader counts as the user's interaction; pages keep their size.
 */
class ReaderScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    final ReaderActivity activity;

    ReaderScaleListener(ReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        activity.interacted = true;
        return false;
    }
}
