/*
 * Once the cache has been cleared, it asks the settings fragment to work out and show the cache
 * size again.
 */
package moe.telnefen.bulumanga.v2.ui;

class CacheDialogListener implements OnClearCacheListener {
    final MainMoreFragment fragment;

    CacheDialogListener(MainMoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCacheCleared() {
        fragment.refreshCacheSize();
    }
}
