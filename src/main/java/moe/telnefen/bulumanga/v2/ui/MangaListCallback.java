package moe.telnefen.bulumanga.v2.ui;

import com.google.gson.JsonObject;

import java.util.List;

import moe.telnefen.bulumanga.v2.db.bean.Manga;
import moe.telnefen.bulumanga.v2.net.MangaSyncHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One page of a manga list. Page 1, the first one or the first after a new sort, replaces the
 * list; a later page takes the place of the loading row. Then the next page is the one to ask for.
 */
class MangaListCallback implements Callback<JsonObject> {
    final FetchMangaListActivity activity;

    MangaListCallback(FetchMangaListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        if (response.body() == null) {
            activity.showNetworkFailure();
            return;
        }
        List<Manga> mangas = MangaSyncHelper.parseMangaList(response.body());
        if (activity.page == 1) {
            activity.mangas.clear();
        }
        activity.mangas.remove(null);
        if (mangas != null) {
            activity.mangas.addAll(mangas);
        }
        activity.totalCount = MangaSyncHelper.parseTotal(response.body());
        activity.page++;
        activity.adapter.notifyDataSetChanged();
        activity.hideLoading();
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        activity.showNetworkFailure();
    }
}
