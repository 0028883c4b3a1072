/*
 * Reacts to connectivity broadcasts only while the search is in SEARCH_FAILURE, setting that same
 * state again so the activity redraws it for the current network; in every other state the
 * broadcast is ignored.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * When the network comes or goes while the failure panel shows, its message and buttons follow.
 */
class ConnectivityReceiver extends BroadcastReceiver {
    final SearchActivity activity;

    ConnectivityReceiver(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (activity.searchMode == SearchActivity.SEARCH_FAILURE) {
            activity.updateState(SearchActivity.SEARCH_FAILURE);
        }
    }
}
