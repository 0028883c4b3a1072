package moe.telnefen.bulumanga.v2.ui;

import com.google.gson.JsonObject;

import moe.telnefen.bulumanga.v2.net.MangaSyncHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the categories the server sent and keeps them for the next start, which shows them before
 * the server answers.
 */
class CategoriesCallback implements Callback<JsonObject> {
    final CategoryActivity activity;

    CategoriesCallback(CategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        if (response.body() == null) {
            activity.showNetworkError();
            return;
        }
        MangaSyncHelper.putCachedJson("category", response.body().toString());
        CategoryActivity.access$5000(activity, response.body());
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        activity.showNetworkError();
    }
}
