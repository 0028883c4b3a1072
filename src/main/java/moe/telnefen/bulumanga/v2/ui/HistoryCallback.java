/*
 * Forwards the finished history query, successful or not, to applyHistory, which decides what to
 * do with it.
 */
package moe.telnefen.bulumanga.v2.ui;

import de.greenrobot.dao.async.AsyncOperation;
import de.greenrobot.dao.async.AsyncOperationListener;

/**
 * The latest history of the manga, from whichever source, and then the manga itself.
 */
class HistoryCallback implements AsyncOperationListener {
    final DetailActivity activity;

    HistoryCallback(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAsyncOperationCompleted(AsyncOperation operation) {
        activity.applyHistory(operation);
    }
}
