/*
 * A task that sets the reader's reading-mode tips view to GONE, taking it out of the layout as
 * well as out of sight.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.view.View;

/**
 * Hides the left-to-right or right-to-left tips once they have faded in.
 */
class HorizontalTipsEnd implements Runnable {
    final ReaderActivity activity;

    HorizontalTipsEnd(ReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.readingModeTipsView.setVisibility(View.GONE);
    }
}
