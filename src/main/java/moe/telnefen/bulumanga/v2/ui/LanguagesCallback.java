package moe.telnefen.bulumanga.v2.ui;

import com.google.gson.JsonArray;

import moe.telnefen.bulumanga.v2.net.MangaSyncHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The server's languages replace the list shown, and are kept for the next time the dialog opens.
 */
class LanguagesCallback implements Callback<JsonArray> {
    final LanguageDialogFragment fragment;

    LanguagesCallback(LanguageDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
        if (response.isSuccessful() && response.body() != null) {
            MangaSyncHelper.putCachedJson("language", response.body().toString());
            fragment.updateLanguages(response.body());
        }
    }

    @Override
    public void onFailure(Call<JsonArray> call, Throwable t) {
    }
}
