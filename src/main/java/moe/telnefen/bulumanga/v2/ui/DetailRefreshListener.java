/*
 * On a pull to refresh, clears the activity's manga and loads it again.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * A pull loads the history and the manga again; the manga's callback ends the spinner.
 */
class DetailRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final DetailActivity activity;

    DetailRefreshListener(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        // without a manga in memory the server is asked again
        activity.manga = null;
        // The source the screen already uses is passed, so a refresh never switches sources.
        activity.loadMangaBySource(activity.source);
    }
}
