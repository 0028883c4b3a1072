/*
 * On success it replaces the activity's list with the parsed manga, refreshes the adapter and
 * hides the loading view; on failure it shows the network error panel.
 */
package moe.telnefen.bulumanga.v2.ui;

import com.google.gson.JsonObject;

import java.util.List;

import moe.telnefen.bulumanga.v2.db.bean.Manga;
import moe.telnefen.bulumanga.v2.net.ApiCallback;
import moe.telnefen.bulumanga.v2.net.MangaSyncHelper;

import retrofit2.Call;

/**
 * The author's manga, all in one answer.
 */
class AuthorMangasCallback extends ApiCallback<JsonObject> {
    final AuthorMangaListActivity activity;

    AuthorMangasCallback(AuthorMangaListActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void onSuccess(JsonObject body) {
        List<Manga> mangas = MangaSyncHelper.parseMangaList(body);
        // The list is cleared before filling, so a retry does not add the same entries twice, and
        // a null parse result leaves the list empty rather than stale.
        activity.mangas.clear();
        if (mangas != null) {
            activity.mangas.addAll(mangas);
        }
        // The adapter is notified even when the list is empty, so the view shows the cleared list
        // before the loading view is hidden.
        activity.adapter.notifyDataSetChanged();
        activity.hideLoading();
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        activity.showNetworkError();
    }
}
