/*
 * Stores the recent-search list on the activity and marks it current; the view is updated only if
 * the activity is still in SEARCH_RECENT mode.
 */
package moe.telnefen.bulumanga.v2.ui;

import java.util.List;

import de.greenrobot.dao.async.AsyncOperation;
import de.greenrobot.dao.async.AsyncOperationListener;

import moe.telnefen.bulumanga.v2.db.bean.SearchHistory;

/**
 * The recent searches, shown if the screen still shows them.
 */
class HistoryLoadCallback implements AsyncOperationListener {
    final SearchActivity activity;

    HistoryLoadCallback(SearchActivity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onAsyncOperationCompleted(AsyncOperation operation) {
        // A failed query leaves the old list and the flag as they were.
        if (operation.isCompletedSucessfully()) {
            activity.searchHistory = (List<SearchHistory>) operation.getResult();
            activity.historyUpToDate = true;
            // In any other mode the list is only stored.
            if (activity.searchMode == SearchActivity.SEARCH_RECENT) {
                activity.updateState(SearchActivity.SEARCH_RECENT);
            }
        }
    }
}
