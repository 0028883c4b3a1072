package moe.telnefen.bulumanga.v2.ui;

import moe.telnefen.bulumanga.v2.ui.listener.SearchFooterCallback;

/**
 * Turns a list's footer into the offer to try the failed page again (more pages, the last one not
 * loaded: updateFooter(true, false)).
 */
class UiRunnable implements Runnable {
    final SearchActivity activity;
    final SearchFooterCallback status;

    UiRunnable(SearchActivity activity, SearchFooterCallback status) {
        this.activity = activity;
        this.status = status;
    }

    @Override
    public void run() {
        if (status != null) {
            status.updateFooter(true, false);
        }
    }
}
