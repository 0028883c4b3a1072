/*
 * Position-based access plus start and pause of one row, which is what the list needs to draw and
 * act.
 */
package moe.telnefen.bulumanga.v2.net.download;

import moe.telnefen.bulumanga.v2.db.bean.Download;

/**
 * The downloads in the order they run, as the download list shows them.
 */
public interface DownloadQueue {
    Download get(int position);

    int size();

    void start(Download download);

    void pause(Download download);
}
