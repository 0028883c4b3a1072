/*
 * Runs twice as one object. The first run, on a background thread, reads the stored JSON and
 * reposts this same runnable to the UI thread. The second run delivers the stored manga with from
 * = 1, or hands off to activity.fetchManga. The read flag tells the two runs apart, and the stored
 * field carries the result from the first run to the second.
 */
package moe.telnefen.bulumanga.v2.ui;

import com.google.gson.Gson;

import moe.telnefen.bulumanga.v2.db.bean.Manga;
import moe.telnefen.bulumanga.v2.net.MangaSyncHelper;
import moe.telnefen.bulumanga.v2.util.NetworkUtil;

/**
 * Loads the manga of a source: off the main thread it reads the copy kept from the server, which
 * serves when there is no network, then on the main thread it delivers that copy or asks the
 * server.
 */
class MangaLoadRunnable implements Runnable {
    final ReaderActivity activity;
    final MangaCallback callback;
    final int mangaId;
    final String sourceName;
    private boolean read;
    private Manga stored;

    MangaLoadRunnable(ReaderActivity activity, MangaCallback callback, int mangaId, String sourceName) {
        this.activity = activity;
        this.callback = callback;
        this.mangaId = mangaId;
        this.sourceName = sourceName;
    }

    /**
     * Cache key shared with MangaRetrofitCallback, which writes under it; for example, manga 12 of
     * source "a" gives manga_12_a.
     */
    static String key(int mangaId, String sourceName) {
        return "manga_" + mangaId + "_" + sourceName;
    }

    @Override
    public void run() {
        if (!read) {
            read = true;
            String json = MangaSyncHelper.getCachedJson(key(mangaId, sourceName));
            // The stored copy is parsed only when there is no network; with a connection, stored
            // stays null and the second run fetches.
            if (json != null && !NetworkUtil.isNetworkConnected(activity)) {
                stored = new Gson().fromJson(json, Manga.class);
            }
            activity.runOnUiThread(this);
        } else if (stored != null) {
            callback.onLoaded(stored, 1);
        } else {
            activity.fetchManga(mangaId, sourceName, callback);
        }
    }
}
