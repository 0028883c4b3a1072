/*
 * Runnable that hides the reader's progress view by setting it GONE, which also takes it out of
 * layout.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.view.View;

/**
 * Hides the reader's message once it has been shown.
 */
class ProgressFadeEnd implements Runnable {
    final ReaderActivity activity;

    ProgressFadeEnd(ReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.progressView.setVisibility(View.GONE);
    }
}
