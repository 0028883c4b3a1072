/*
 * Schedules the hide as a delayed MSG_HIDE_CONTROLS on the reader's handler, so a pending hide can
 * later be removed from that handler by its message code.
 */
package moe.telnefen.bulumanga.v2.ui;

/**
 * Once the toolbar and the bottom controls are in, the controls hide again after five seconds.
 */
class BottomBarEnd implements Runnable {
    final ReaderActivity activity;

    BottomBarEnd(ReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.handler.sendEmptyMessageDelayed(ReaderActivity.MSG_HIDE_CONTROLS, 5000);
    }
}
