/*
 * Refills the fragment's entries list in place, redraws the adapter if it exists, then hides
 * loading and stops the spinner. On failure the failed request's URL is compared with the
 * fallback's: a different URL sends a clone of the fallback with this same callback, and a
 * matching one shows the failure.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.content.Context;

import java.util.List;

import moe.telnefen.bulumanga.v2.db.bean.Entry;
import moe.telnefen.bulumanga.v2.net.ApiCallback;

import retrofit2.Call;

/**
 * Fills the featured feed. A failed request to the main server is sent again to the fallback
 * server; only when that fails too does the failure panel show.
 */
class FeatureCallback extends ApiCallback<List<Entry>> {
    final MainFeatureFragment fragment;
    /**
     * Its request URL marks the last attempt.
     */
    final Call<List<Entry>> fallbackCall;

    FeatureCallback(MainFeatureFragment fragment, Call<List<Entry>> fallbackCall, Context context) {
        super(context);
        this.fragment = fragment;
        this.fallbackCall = fallbackCall;
    }

    @Override
    public void onSuccess(List<Entry> entries) {
        fragment.entries.clear();
        fragment.entries.addAll(entries);
        if (fragment.adapter != null) {
            fragment.adapter.notifyDataSetChanged();
        }
        fragment.hideLoading();
        stopRefreshing();
    }

    @Override
    public void onFailure(Call<List<Entry>> call, Throwable t) {
        if (!call.request().url().equals(fallbackCall.request().url())) {
            // A clone is sent because a Retrofit Call runs only once, so the fallback can be tried
            // again on later refreshes.
            fallbackCall.clone().enqueue(this);
            return;
        }
        fragment.showNetworkFailure();
        stopRefreshing();
    }

    private void stopRefreshing() {
        // The refresh layout may still be null, and then there is nothing to stop.
        if (fragment.refreshLayout != null) {
            fragment.refreshLayout.setRefreshing(false);
        }
    }
}
