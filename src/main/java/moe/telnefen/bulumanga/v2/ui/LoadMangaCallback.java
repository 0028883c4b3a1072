/*
 * Stores the loaded manga on the reader, fills an empty sourceName from it, and only then calls
 * onMangaLoaded.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.text.TextUtils;

import moe.telnefen.bulumanga.v2.db.bean.Manga;

/**
 * Starts reading once the reader's manga is loaded; a reader opened without a source reads the
 * one the manga came from.
 */
class LoadMangaCallback implements MangaCallback {
    final ReaderActivity activity;

    LoadMangaCallback(ReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoaded(Manga manga, int from) {
        activity.manga = manga;
        // TextUtils.isEmpty is true for both null and "", so either takes the manga's source.
        if (TextUtils.isEmpty(activity.sourceName)) {
            activity.sourceName = manga.getSource();
        }
        activity.onMangaLoaded(manga);
    }
}
