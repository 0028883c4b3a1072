/*
 * Listens for an async greenDAO query of a manga's downloads. On success it gives the count of
 * results to the adapter, which updates the given row.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import java.util.List;

import de.greenrobot.dao.async.AsyncOperation;
import de.greenrobot.dao.async.AsyncOperationListener;
import moe.telnefen.bulumanga.v2.db.bean.Manga;

/**
 * Gets the manga's downloads, then has the row show how many of them are finished.
 */
class DownloadStatusCallback implements AsyncOperationListener {
    final MixedMangaAdapter adapter;
    final DownloadViewHolder holder;
    final Manga manga;

    DownloadStatusCallback(MixedMangaAdapter adapter, DownloadViewHolder holder, Manga manga) {
        this.adapter = adapter;
        this.holder = holder;
        this.manga = manga;
    }

    @Override
    public void onAsyncOperationCompleted(AsyncOperation operation) {
        // A failed operation is ignored, so the row is left as it was.
        if (operation.isCompletedSucessfully()) {
            // The result is cast to a raw List, and only its size is used, so the element type
            // does not matter.
            adapter.loadDownloadCount(holder, manga, ((List) operation.getResult()).size());
        }
    }
}
