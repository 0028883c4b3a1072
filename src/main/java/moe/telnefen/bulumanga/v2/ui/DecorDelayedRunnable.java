/*
 * A task that only calls setLoading(false) on the reader it was built with, whenever someone posts
 * it.
 */
package moe.telnefen.bulumanga.v2.ui;

/**
 * Ends the reader's loading state a moment after a chapter's pages are in.
 */
class DecorDelayedRunnable implements Runnable {
    final ReaderActivity activity;

    DecorDelayedRunnable(ReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.setLoading(false);
    }
}
