/*
 * Runs on the main looper, so the hide happens on the UI thread whichever thread sent the message.
 * toolbarMode is reset first, so later taps see the controls as closed. Other message codes are
 * ignored.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Hides the reader's controls when the delayed MSG_HIDE_CONTROLS message comes.
 */
class ReaderHandler extends Handler {
    final ReaderActivity activity;

    ReaderHandler(ReaderActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == ReaderActivity.MSG_HIDE_CONTROLS) {
            activity.toolbarMode = ReaderActivity.TOOLBAR_NONE;
            activity.hideControls();
        }
    }
}
