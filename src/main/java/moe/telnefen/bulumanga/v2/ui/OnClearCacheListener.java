/*
 * Callback to run once a cache has been cleared.
 */
package moe.telnefen.bulumanga.v2.ui;

interface OnClearCacheListener {
    void onCacheCleared();
}
