/*
 * Handles the detail screen's manga request: success stops the spinner, stores the manga on the
 * activity and binds it. A callback built with a backup call answers a failure by sending a clone
 * of it under a callback with no backup, so the chain ends after two attempts.
 */
package moe.telnefen.bulumanga.v2.ui;

import moe.telnefen.bulumanga.v2.db.bean.Manga;
import moe.telnefen.bulumanga.v2.net.ApiCallback;

import retrofit2.Call;

/**
 * Shows the manga the server sent. When the main server fails, the fallback server is asked once
 * before the failure panel shows.
 */
class DetailMangaCallback extends ApiCallback<Manga> {
    /**
     * Null on the second attempt, which makes the next failure final.
     */
    final Call<Manga> backupCall;
    final DetailActivity activity;

    DetailMangaCallback(Call<Manga> backupCall, DetailActivity activity) {
        super(activity);
        this.backupCall = backupCall;
        this.activity = activity;
    }

    @Override
    public void onSuccess(Manga manga) {
        activity.refreshLayout.setRefreshing(false);
        activity.manga = manga;
        activity.bindMangaInfo();
        activity.showLoadedContent();
    }

    @Override
    public void onFailure(Call<Manga> call, Throwable t) {
        if (call.isCanceled()) {
            // the screen was left
            return;
        }
        if (backupCall != null) {
            // a clone, so that the retry button can take the same way again
            activity.runningCall = backupCall.clone();
            activity.runningCall.enqueue(new DetailMangaCallback(null, activity));
        } else {
            // Both attempts have failed, so the spinner stops and the failure panel shows.
            activity.refreshLayout.setRefreshing(false);
            activity.showNetworkFailure();
        }
    }
}
