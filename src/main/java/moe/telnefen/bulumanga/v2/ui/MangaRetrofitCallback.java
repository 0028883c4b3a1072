/*
 * On success the manga is stored as JSON under MangaLoadRunnable's key and passed on with from =
 * 0. On failure only a short loading-failure toast shows, and the callback is never called.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.widget.Toast;

import moe.telnefen.bulumanga.v2.db.bean.Manga;
import moe.telnefen.bulumanga.v2.net.ApiCallback;
import moe.telnefen.bulumanga.v2.net.MangaSyncHelper;
import moe.telnefen.bulumanga.v4.R;
import retrofit2.Call;

/**
 * The reader's manga from the server. It is kept for its source, so that the reader can open it
 * again without a network.
 */
class MangaRetrofitCallback extends ApiCallback<Manga> {
    final ReaderActivity activity;
    final MangaCallback callback;

    MangaRetrofitCallback(ReaderActivity activity, MangaCallback callback) {
        super(activity);
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Manga manga) {
        // The key uses the id and source carried in the response. MangaLoadRunnable therefore
        // finds the copy only if these match the id and source it looks up.
        MangaSyncHelper.putCachedJson(MangaLoadRunnable.key(manga.getMangaId(), manga.getSource()),
                new com.google.gson.Gson().toJson(manga));
        callback.onLoaded(manga, 0);
    }

    @Override
    public void onFailure(Call<Manga> call, Throwable t) {
        Toast.makeText(activity, R.string.loading_failure, Toast.LENGTH_SHORT).show();
    }
}
