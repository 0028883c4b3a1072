/*
 * Holds its own copy of the queue, changed only on the main thread, and runs at most one
 * DownloadTask at a time on a single worker. start() marks rows waiting (0). startNext() picks the
 * first waiting row, marks it running (1) and hands it to the worker. The task posts onTaskEnd()
 * back, which drops finished (3) rows and starts the next one. A pause only sets status 2, and the
 * task sees that before its next chunk; every status change goes through setStatus(), which saves
 * the row and posts a redraw.
 */
package moe.telnefen.bulumanga.v2.net.download;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import moe.telnefen.bulumanga.v2.AppPrefs;
import moe.telnefen.bulumanga.v2.BuluApplication;
import moe.telnefen.bulumanga.v2.db.DaoSession;
import moe.telnefen.bulumanga.v2.db.DownloadDao;
import moe.telnefen.bulumanga.v2.db.MangaDatabase;
import moe.telnefen.bulumanga.v2.db.bean.Download;
import moe.telnefen.bulumanga.v2.db.bean.Reading;
import moe.telnefen.bulumanga.v2.util.NetworkUtil;
import moe.telnefen.bulumanga.v4.R;

/**
 * The download queue of the download service. Downloads run one after another in queue order on
 * one worker thread; every change is saved and redraws the list that shows the queue. Called on
 * the main thread.
 */
public class DownloadManager implements DownloadQueue {
    private final List<Download> downloads;
    /**
     * A single thread means one download at a time, and deletions queued by deleteSelected() wait
     * behind the running task.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Main-thread handler that DownloadTask uses to post its end and its storage errors.
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    private final DownloadDao downloadDao = MangaDatabase.getInstance().getDaoSession().getDownloadDao();
    DownloadListener listener;
    private RecyclerView.Adapter adapter;
    /**
     * The download whose task is running; while this is set, startNext() starts nothing.
     */
    private Download current;

    /**
     * One shared Runnable, so redraws asked for by the worker always run on the main thread; with
     * no adapter set they do nothing.
     */
    private final Runnable refresher = new Runnable() {
        @Override
        public void run() {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    public DownloadManager(List<Download> downloads) {
        // A copy, so adds and removes never touch the caller's list.
        this.downloads = new ArrayList<>(downloads);
    }

    @Override
    public Download get(int position) {
        return downloads.get(position);
    }

    @Override
    public int size() {
        return downloads.size();
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    /**
     * The list that shows the queue; it is redrawn on every change.
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    public void add(List<Download> list) {
        downloads.addAll(list);
        refresh();
    }

    public void setAllSelected(boolean selected) {
        for (Download download : downloads) {
            download.setSelected(selected);
        }
        refresh();
    }

    public int getSelectedCount() {
        int count = 0;
        for (Download download : downloads) {
            if (download.isSelected()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Whether a download runs or waits for its turn.
     */
    public boolean isDownloading() {
        for (Download download : downloads) {
            // Status 0 is waiting and 1 is running; paused (2), finished (3) and failed (4) rows
            // don't count, so a queue of only paused rows gives false.
            if (download.getStatus() <= 1) {
                return true;
            }
        }
        return false;
    }

    public boolean isAllPaused() {
        return !isDownloading();
    }

    @Override
    public void start(Download download) {
        start(Collections.singletonList(download));
    }

    @Override
    public void pause(Download download) {
        // the running task stops before its next write
        if (download.getStatus() <= 1) {
            // Finished and failed rows keep their status; a pause also clears the error code.
            setStatus(download, 2, 0);
        }
    }

    public void startAll() {
        start(downloads);
    }

    /**
     * The user's start, of one row or all: with downloads on Wi-Fi only and no Wi-Fi it starts
     * nothing and says why, as new downloads do.
     */
    private void start(List<Download> list) {
        // The check comes before any status change, so without Wi-Fi no row changes.
        if (AppPrefs.isDownloadOnlyInWifi() && !NetworkUtil.isWifi()) {
            Toast.makeText(BuluApplication.getInstance(), R.string.download_only_in_wifi, Toast.LENGTH_SHORT).show();
            return;
        }
        for (Download download : list) {
            // Every listed row becomes waiting, whatever its status, before one is picked to run.
            setStatus(download, 0, 0);
        }
        startNext();
    }

    public void pauseAll() {
        for (Download download : downloads) {
            pause(download);
        }
    }

    /**
     * Starts the first waiting download, unless one runs.
     */
    public void startNext() {
        if (current != null) {
            return;
        }
        for (Download download : downloads) {
            // Queue order is run order: the first row with status 0 is started.
            if (download.getStatus() == 0) {
                current = download;
                // Running is set before the task is queued, because the task and its end() act
                // only while the status is 1.
                setStatus(download, 1, 0);
                executor.execute(new DownloadTask(this, download));
                return;
            }
        }
    }

    /**
     * A finished download leaves the queue; then the next one starts.
     */
    void onTaskEnd(Download download) {
        current = null;
        // Only finished rows leave the queue; paused and failed rows stay with their error code.
        if (download.getStatus() == 3) {
            downloads.remove(download);
        }
        refresh();
        startNext();
    }

    public void deleteSelected(final boolean deleteFiles) {
        // Rows are collected first and removed in one step, because removing inside the for-each
        // would throw ConcurrentModificationException; the list handed to the worker is not
        // touched again on the main thread.
        final List<Download> selected = new ArrayList<>();
        for (Download download : downloads) {
            if (download.isSelected()) {
                // Pausing first makes a running task stop at its next chunk.
                pause(download);
                selected.add(download);
            }
        }
        downloads.removeAll(selected);
        refresh();
        // on the worker, so that a running task has stopped writing first
        executor.execute(new Runnable() {
            @Override
            public void run() {
                delete(selected, deleteFiles);
            }
        });
    }

    /**
     * Pauses the queue and ends the worker, when the service goes.
     */
    public void release() {
        // Pausing makes a running task stop; shutdown still runs work already queued, such as
        // pending deletions, but accepts no more.
        pauseAll();
        executor.shutdown();
    }

    void setStatus(Download download, int status, int errorCode) {
        download.setStatus(status);
        download.setErrorCode(errorCode);
        update(download);
    }

    /**
     * Saves the download and redraws the list; from any thread.
     */
    void update(Download download) {
        // Called on the worker after each page as well as on the main thread.
        downloadDao.update(download);
        refresh();
    }

    private void refresh() {
        handler.post(refresher);
    }

    /**
     * Removes the downloads, their stored pages and, when asked, their page files.
     */
    public static void delete(List<Download> list, boolean deleteFiles) {
        DaoSession session = MangaDatabase.getInstance().getDaoSession();
        // Download rows are removed first, then each chapter's stored Reading.
        session.getDownloadDao().removeAll(list);
        for (Download download : list) {
            // The Reading is null for a chapter that never finished.
            Reading reading = MangaDatabase.getInstance().loadReading(download.getSource(), download.getChapterId());
            if (reading != null) {
                session.getReadingDao().delete(reading);
            }
            if (deleteFiles) {
                // a finished chapter stays where it was stored, whatever the storage chosen since
                File dir = reading != null && !reading.getPages().isEmpty()
                        ? new File(reading.getPages().get(0).getLink()).getParentFile()
                        : DownloadPathHelper.getChapterDir(AppPrefs.getStoragePath(), download);
                File[] files = dir.listFiles();
                // listFiles() returns null when the folder is missing, and the loop treats that as
                // empty; leftover ".part" files are deleted with the rest.
                for (int i = 0; files != null && i < files.length; i++) {
                    files[i].delete();
                }
                // Removes the folder only once it is empty.
                dir.delete();
            }
        }
    }
}
