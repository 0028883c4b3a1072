/*
 * Single callback, posted on the main thread when a chapter's storage fails.
 */
package moe.telnefen.bulumanga.v2.net.download;

import moe.telnefen.bulumanga.v2.db.bean.Download;

/**
 * Told when a download stopped because its chapter folder could not be made or lacks the space.
 */
public interface DownloadListener {
    void onStorageError(Download download);
}
