package moe.telnefen.bulumanga.v2.ui;

import com.google.gson.JsonObject;

import java.util.List;

import moe.telnefen.bulumanga.v2.db.bean.Manga;
import moe.telnefen.bulumanga.v2.net.MangaSyncHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The author's manga, all in one answer.
 */
class AuthorMangasCallback implements Callback<JsonObject> {
    final AuthorMangaListActivity activity;

    AuthorMangasCallback(AuthorMangaListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        if (response.body() == null) {
            activity.showNetworkError();
            return;
        }
        List<Manga> mangas = MangaSyncHelper.parseMangaList(response.body());
        activity.mangas.clear();
        if (mangas != null) {
            activity.mangas.addAll(mangas);
        }
        activity.adapter.notifyDataSetChanged();
        activity.hideLoading();
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        activity.showNetworkError();
    }
}
