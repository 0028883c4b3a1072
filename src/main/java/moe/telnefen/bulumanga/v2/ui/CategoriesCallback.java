/*
 * On success it saves the raw JSON under the "category" key and then displays it; on failure it
 * shows the network error panel.
 */
package moe.telnefen.bulumanga.v2.ui;

import com.google.gson.JsonObject;

import moe.telnefen.bulumanga.v2.net.ApiCallback;
import moe.telnefen.bulumanga.v2.net.MangaSyncHelper;

import retrofit2.Call;

/**
 * Shows the categories the server sent and keeps them for the next start, which shows them before
 * the server answers.
 */
class CategoriesCallback extends ApiCallback<JsonObject> {
    final CategoryActivity activity;

    CategoriesCallback(CategoryActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void onSuccess(JsonObject body) {
        // The whole response is saved as a string before it is displayed, so the cache is written
        // even if displaying fails, and the next start can parse it just like a fresh answer.
        MangaSyncHelper.putCachedJson("category", body.toString());
        activity.displayCategories(body);
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        activity.showNetworkError();
    }
}
