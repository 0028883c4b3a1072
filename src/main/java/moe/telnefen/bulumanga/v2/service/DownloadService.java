/*
 * On creation it loads every saved download whose status is not 3, in id order, moves statuses 0
 * and 1 to 2, and builds the DownloadManager from that list. Bound callers all get the same
 * DownloadBinder. The manager is released when the service is destroyed.
 */
package moe.telnefen.bulumanga.v2.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.Collections;
import java.util.List;

import moe.telnefen.bulumanga.v2.db.DownloadDao;
import moe.telnefen.bulumanga.v2.db.MangaDatabase;
import moe.telnefen.bulumanga.v2.db.bean.Download;
import moe.telnefen.bulumanga.v2.net.download.DownloadManager;

/**
 * Runs the chapter downloads. Its queue is the unfinished downloads saved in the database, so it
 * comes back after a restart, paused. Started while downloads run, bound by the screens.
 */
public class DownloadService extends Service {
    /**
     * This field is static, so it is set by the first onCreate and shared by every instance after
     * that.
     */
    static DownloadDao downloadDao;
    DownloadManager downloadManager;
    private final DownloadBinder binder = new DownloadBinder(this);

    @Override
    public void onCreate() {
        super.onCreate();
        downloadDao = MangaDatabase.getInstance().getDaoSession().getDownloadDao();
        // Sorting by id gives the queue the same order on every restart.
        List<Download> queue = downloadDao.queryBuilder().where(DownloadDao.Properties.Status.notEq(3))
                .orderAsc(DownloadDao.Properties.Id).list();
        for (Download download : queue) {
            // nothing runs after a restart
            if (download.getStatus() <= 1) {
                // For example, a download saved with status 1 comes back as 2, while one saved
                // with status 2 or above, other than 3, keeps its value.
                download.setStatus(2);
            }
        }
        downloadManager = new DownloadManager(queue);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        downloadManager.release();
        super.onDestroy();
    }

    void enqueueDownloads(List<Download> downloads) {
        downloadManager.add(downloads);
    }

    void startPendingDownloads() {
        downloadManager.startNext();
    }

    /**
     * Saves one download in place of any earlier one of its chapter and queues it.
     */
    void addDownload(Download download) {
        downloadDao.removeAll(Collections.singletonList(download));
        // The row is written before the queue entry is added, so the manager only ever holds
        // downloads that are in the database.
        downloadDao.insert(download);
        enqueueDownloads(Collections.singletonList(download));
    }
}
