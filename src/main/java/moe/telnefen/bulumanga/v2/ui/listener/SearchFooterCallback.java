/*
 * One callback that receives both footer flags together.
 */
package moe.telnefen.bulumanga.v2.ui.listener;

/**
 * A list footer that shows whether more pages follow and whether the last load failed.
 */
public interface SearchFooterCallback {
    void updateFooter(boolean hasMore, boolean hasException);
}
