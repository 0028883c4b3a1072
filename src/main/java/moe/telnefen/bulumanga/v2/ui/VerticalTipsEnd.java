/*
 * Must run on the UI thread because it changes a view. GONE also takes the tips out of the layout.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.view.View;

/**
 * Hides the vertical-mode tips once they have faded in.
 */
class VerticalTipsEnd implements Runnable {
    final ReaderActivity activity;

    VerticalTipsEnd(ReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.readingModeTipsView.setVisibility(View.GONE);
    }
}
