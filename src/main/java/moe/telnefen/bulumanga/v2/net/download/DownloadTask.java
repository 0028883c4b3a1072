/*
 * run() checks the network. fetch() then checks the chapter folder and its free space, asks the
 * server for the page list and walks the pages; each missing page is streamed into a ".part" file
 * and renamed when complete. Every outcome goes through end(), which changes the status only while
 * the download is still running, and run() always posts onTaskEnd() to the main thread afterward.
 * The Download object is shared with the main thread: a pause sets its status there, and the write
 * loop reads that status before each chunk.
 */
package moe.telnefen.bulumanga.v2.net.download;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.List;

import moe.telnefen.bulumanga.v2.AppPrefs;
import moe.telnefen.bulumanga.v2.BuluApplication;
import moe.telnefen.bulumanga.v2.db.MangaDatabase;
import moe.telnefen.bulumanga.v2.db.bean.Download;
import moe.telnefen.bulumanga.v2.db.bean.Page;
import moe.telnefen.bulumanga.v2.db.bean.Reading;
import moe.telnefen.bulumanga.v2.net.RetrofitHelper;
import moe.telnefen.bulumanga.v2.util.FileUtil;
import moe.telnefen.bulumanga.v2.util.NetworkUtil;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches the pages of one chapter into its folder on the worker thread, then stores them as the
 * chapter's Reading with each page's link set to its file, where the reader reads them offline.
 * Pages already there are kept, so a resumed download goes on where it stopped. A stop sets the
 * status and error code that the download list shows: paused (2) with 2000 no network, 4000 time-out,
 * 7000 source down for now, 9000 page not found, 10000 storage, 12001 no connection; failed (4)
 * with 3000 source without the chapter, 12000 any other failure.
 */
class DownloadTask implements Runnable {
    final DownloadManager manager;
    final Download download;

    DownloadTask(DownloadManager manager, Download download) {
        this.manager = manager;
        this.download = download;
    }

    @Override
    public void run() {
        Context context = BuluApplication.getInstance();
        try {
            // With no network nothing is tried: the download is paused with 2000.
            if (!NetworkUtil.isNetworkConnected(context)) {
                end(2, 2000);
            } else {
                fetch();
            }
        } catch (SocketTimeoutException e) {
            end(2, 4000);
        } catch (ConnectException e) {
            end(2, 12001);
        } catch (IOException e) {
            // A general I/O failure counts as lost network if the network is gone by now (paused,
            // 2000), and otherwise as a failure (4, 12000).
            boolean online = NetworkUtil.isNetworkConnected(context);
            end(online ? 4 : 2, online ? 12000 : 2000);
        }
        // Posted on every path, early returns included, so the queue always moves on; onTaskEnd()
        // must run on the main thread, which owns the list.
        manager.handler.post(new Runnable() {
            @Override
            public void run() {
                manager.onTaskEnd(download);
            }
        });
    }

    private void fetch() throws IOException {
        File dir = DownloadPathHelper.getChapterDir(AppPrefs.getStoragePath(), download);
        // && binds before ||: the folder must exist or be made, and the free space must cover the
        // bytes still missing; e.g. total 50 MB with 20 MB done needs 30 MB free.
        if (!dir.mkdirs() && !dir.isDirectory()
                || FileUtil.getAvailableSize(dir.getPath()) < download.getTotalSize() - download.getDownloadedSize()) {
            end(2, 10000);
            manager.handler.post(new Runnable() {
                @Override
                public void run() {
                    if (manager.listener != null) {
                        manager.listener.onStorageError(download);
                    }
                }
            });
            return;
        }
        retrofit2.Response<List<Page>> response = RetrofitHelper.getRetrofit().create(RetrofitHelper.Api.class)
                .getChapterPages(download.getMangaId(), download.getChapterId(), download.getSource()).execute();
        if (!response.isSuccessful()) {
            // A 404 means the source lacks the chapter (failed, 3000); any other error pauses with
            // 7000.
            end(response.code() == 404 ? 4 : 2, response.code() == 404 ? 3000 : 7000);
            return;
        }
        List<Page> pages = response.body();
        download.setTotalPage(pages.size());
        // The size is recounted from zero: kept pages add their file length, and fetched pages add
        // their bytes as they are read.
        download.setDownloadedSize(0);
        for (Page page : pages) {
            // The file name is the link's last path segment; e.g. ".../c/12.jpg" gives "12.jpg".
            File file = new File(dir, page.getLink().substring(page.getLink().lastIndexOf('/') + 1));
            // Only complete pages exist under this name, since partial ones stay ".part".
            if (file.exists()) {
                download.setDownloadedSize(download.getDownloadedSize() + file.length());
            } else if (!fetchPage(page, file)) {
                return;
            }
            // The link now points at the local file; DownloadManager.delete() later finds the
            // folder through the first page.
            page.setLink(file.getPath());
            manager.update(download);
        }
        // Reached only when every page is present.
        MangaDatabase.getInstance().saveReading(new Reading(null, download.getMangaId(), download.getChapterId(),
                download.getSource(), pages));
        end(3, 0);
    }

    /**
     * False when the page is missing or the download was paused or deleted meanwhile.
     */
    private boolean fetchPage(Page page, File file) throws IOException {
        long start = System.currentTimeMillis();
        long size = 0;
        Response response = RetrofitHelper.client.newCall(new Request.Builder().url(page.getLink()).build()).execute();
        try {
            if (response.code() == 404) {
                // A missing page pauses the download with 9000 rather than failing it.
                end(2, 9000);
                return false;
            }
            if (!response.isSuccessful()) {
                // Handled in run() as 12000 or 2000.
                throw new IOException("HTTP " + response.code() + " for " + page.getLink());
            }
            File part = new File(file.getPath() + ".part");
            InputStream in = response.body().byteStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[8192];
                for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                    // Any status other than running, such as a pause, stops here and leaves the
                    // ".part" file, which the next attempt overwrites.
                    if (download.getStatus() != 1) {
                        return false;
                    }
                    out.write(buffer, 0, n);
                    size += n;
                    // The list shows the new count at its next redraw.
                    download.setDownloadedSize(download.getDownloadedSize() + n);
                }
            } finally {
                out.close();
            }
            // The rename happens only after the whole stream is written.
            if (!part.renameTo(file)) {
                throw new IOException("cannot write " + file);
            }
            // bytes a millisecond, about KB/s
            download.speed = String.valueOf(size / Math.max(1, System.currentTimeMillis() - start));
            return true;
        } finally {
            response.close();
        }
    }

    /**
     * A pause or a delete in the meantime stands.
     */
    private void end(int status, int errorCode) {
        // Only status 1, set by startNext(), counts as still running.
        if (download.getStatus() == 1) {
            manager.setStatus(download, status, errorCode);
        }
    }
}
