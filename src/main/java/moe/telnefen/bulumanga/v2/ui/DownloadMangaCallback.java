/*
 * Passes the download screen's manga to onMangaLoaded unless the activity is finishing; on failure
 * it only shows a short toast, and the screen stays open with no grid.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.widget.Toast;

import moe.telnefen.bulumanga.v2.db.bean.Manga;
import moe.telnefen.bulumanga.v2.net.ApiCallback;
import moe.telnefen.bulumanga.v4.R;
import retrofit2.Call;

/**
 * The manga whose chapters the download screen offers.
 */
class DownloadMangaCallback extends ApiCallback<Manga> {
    final DetailDownloadActivity activity;

    DownloadMangaCallback(DetailDownloadActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void onSuccess(Manga manga) {
        // A screen already closing ignores a late answer.
        if (!activity.isFinishing()) {
            activity.onMangaLoaded(manga);
        }
    }

    @Override
    public void onFailure(Call<Manga> call, Throwable t) {
        Toast.makeText(activity, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
    }
}
