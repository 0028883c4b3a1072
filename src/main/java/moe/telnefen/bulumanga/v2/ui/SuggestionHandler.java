/*
 * A handler on the main looper. Each message it receives loads hints for the search screen's
 * current query.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Asks for hints once typing has paused, unless a search was submitted meanwhile.
 */
class SuggestionHandler extends Handler {
    final SearchActivity activity;

    SuggestionHandler(SearchActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Mode and query are read when the message is delivered, not when it was sent, so leaving
        // online mode drops the request.
        if (activity.searchMode == SearchActivity.SEARCH_ONLINE) {
            activity.loadSearchHint(activity.queryText);
        }
    }
}
