/*
 * Runs when the storage dialog closes. It has the settings fragment redraw both the storage
 * summary and the cache size, because the new root can change either one.
 */
package moe.telnefen.bulumanga.v2.ui;

import moe.telnefen.bulumanga.v2.ui.listener.DialogDismissListener;

/**
 * A new storage root moves the app folder, and with it the image cache.
 */
class StorageDialogListener implements DialogDismissListener {
    final MainMoreFragment fragment;

    StorageDialogListener(MainMoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDialogDismissed() {
        fragment.refreshStorageSummary();
        fragment.refreshCacheSize();
    }
}
