/*
 * Both handlers do nothing, so neither a reply nor a failed report changes anything on the search
 * screen.
 */
package moe.telnefen.bulumanga.v2.ui;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The report of a result opened; nothing waits for its answer.
 */
class SearchLikeCallback implements Callback<JsonObject> {
    final SearchActivity activity;

    SearchLikeCallback(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
    }
}
