package moe.telnefen.bulumanga.v2.ui.listener;

/**
 * Told how many downloads are selected whenever the selection changes.
 */
public interface DownloadActionListener {
    void onSelectChanged(int selectCount);
}
