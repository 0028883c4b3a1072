/*
 * Splits Retrofit's answer into success and failure. Subclasses implement onSuccess and also the
 * onFailure that Callback declares, which gets both HTTP errors and failed connections.
 */
package moe.telnefen.bulumanga.v2.net;

import android.content.Context;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A callback that gets only good answers in onSuccess: an HTTP error or an empty body goes to
 * onFailure, like a failed connection, so that the caller can fall back.
 */
public abstract class ApiCallback<T> implements Callback<T> {
    protected final Context context;

    public ApiCallback(Context context) {
        this.context = context;
    }

    public abstract void onSuccess(T body);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // A 2xx answer with no body, such as a 204, also counts as a failure.
        if (response.isSuccessful() && response.body() != null) {
            onSuccess(response.body());
        } else {
            // The message holds only the status, such as "HTTP 404"; the response itself is not
            // passed on.
            onFailure(call, new IOException("HTTP " + response.code()));
        }
    }
}
