/*
 * Posted to run on the UI thread, it touches only the footer callback it was given. A null footer
 * makes the run do nothing, and the activity reference is only held.
 */
package moe.telnefen.bulumanga.v2.ui;

import moe.telnefen.bulumanga.v2.ui.listener.SearchFooterCallback;

/**
 * Turns a list's footer into the offer to try the failed page again (more pages, the last one not
 * loaded: updateFooter(true, false)).
 */
class UiRunnable implements Runnable {
    final SearchActivity activity;
    final SearchFooterCallback footer;

    UiRunnable(SearchActivity activity, SearchFooterCallback footer) {
        this.activity = activity;
        this.footer = footer;
    }

    @Override
    public void run() {
        if (footer != null) {
            footer.updateFooter(true, false);
        }
    }
}
