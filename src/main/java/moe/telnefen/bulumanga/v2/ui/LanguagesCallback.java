/*
 * On success, caches the languages JSON under the key "language" and gives it to the dialog; a
 * failure leaves the list as shown.
 */
package moe.telnefen.bulumanga.v2.ui;

import com.google.gson.JsonArray;

import moe.telnefen.bulumanga.v2.net.ApiCallback;
import moe.telnefen.bulumanga.v2.net.MangaSyncHelper;

import retrofit2.Call;

/**
 * The server's languages replace the list shown, and are kept for the next time the dialog opens.
 */
class LanguagesCallback extends ApiCallback<JsonArray> {
    final LanguageDialogFragment fragment;

    LanguagesCallback(LanguageDialogFragment fragment) {
        super(fragment.getContext());
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(JsonArray languages) {
        // The array's toString gives its JSON text, which is what the cache stores.
        MangaSyncHelper.putCachedJson("language", languages.toString());
        fragment.updateLanguages(languages);
    }

    @Override
    public void onFailure(Call<JsonArray> call, Throwable t) {
    }
}
