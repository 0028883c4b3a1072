package moe.telnefen.bulumanga.v2.ui;

import android.widget.Toast;

import moe.telnefen.bulumanga.v2.db.bean.Manga;
import moe.telnefen.bulumanga.v4.R;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The manga whose chapters the download screen offers.
 */
class DownloadMangaCallback implements Callback<Manga> {
    final DetailDownloadActivity activity;

    DownloadMangaCallback(DetailDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<Manga> call, Response<Manga> response) {
        if (!response.isSuccessful()) {
            onFailure(call, null);
        } else if (!activity.isFinishing()) {
            activity.onMangaLoaded(response.body());
        }
    }

    @Override
    public void onFailure(Call<Manga> call, Throwable t) {
        Toast.makeText(activity, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
    }
}
