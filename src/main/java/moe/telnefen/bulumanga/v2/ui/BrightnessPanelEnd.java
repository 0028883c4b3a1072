/*
 * Sends the same delayed MSG_HIDE_CONTROLS as BottomBarEnd, so both ways of showing the controls
 * share one hide message on the reader's handler.
 */
package moe.telnefen.bulumanga.v2.ui;

/**
 * Once the brightness panel is in, the controls hide again after five seconds.
 */
class BrightnessPanelEnd implements Runnable {
    final ReaderActivity activity;

    BrightnessPanelEnd(ReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.handler.sendEmptyMessageDelayed(ReaderActivity.MSG_HIDE_CONTROLS, 5000);
    }
}
