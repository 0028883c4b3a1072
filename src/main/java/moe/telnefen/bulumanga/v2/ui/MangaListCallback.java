/*
 * Handles one page of a FetchMangaListActivity list request. The parsed mangas go into the
 * activity's shared list, the total and the page counter are updated, and the adapter is
 * refreshed. A failed request shows the activity's network failure view instead.
 */
package moe.telnefen.bulumanga.v2.ui;

import com.google.gson.JsonObject;

import java.util.List;

import moe.telnefen.bulumanga.v2.db.bean.Manga;
import moe.telnefen.bulumanga.v2.net.ApiCallback;
import moe.telnefen.bulumanga.v2.net.MangaSyncHelper;

import retrofit2.Call;

/**
 * One page of a manga list. Page 1, the first one or the first after a new sort, replaces the
 * list; a later page takes the place of the loading row. Then the next page is the one to ask for.
 */
class MangaListCallback extends ApiCallback<JsonObject> {
    final FetchMangaListActivity activity;

    MangaListCallback(FetchMangaListActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void onSuccess(JsonObject body) {
        List<Manga> mangas = MangaSyncHelper.parseMangaList(body);
        if (activity.page == 1) {
            activity.mangas.clear();
        }
        // The loading row is held as a null entry, so it is dropped before new items are appended;
        // if there is none, nothing changes.
        activity.mangas.remove(null);
        if (mangas != null) {
            activity.mangas.addAll(mangas);
        }
        activity.totalCount = MangaSyncHelper.parseTotal(body);
        // The page counter advances only on success, so after a failure the same page number is
        // asked for again.
        activity.page++;
        activity.adapter.notifyDataSetChanged();
        activity.hideLoading();
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        activity.showNetworkFailure();
    }
}
