/*
 * Two callbacks; the selection one carries the current total, not the change.
 */
package moe.telnefen.bulumanga.v2.ui.listener;

/**
 * Told how many downloads are selected whenever the selection changes, and of a long press on a
 * row.
 */
public interface DownloadActionListener {
    void onSelectChanged(int selectCount);

    void onItemLongClick();
}
