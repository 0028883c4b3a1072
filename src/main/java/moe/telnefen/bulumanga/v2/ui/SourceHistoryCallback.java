/*
 * Listener for the detail screen's async history query; it does nothing itself and passes the
 * whole finished operation to DetailActivity.applyHistory.
 */
package moe.telnefen.bulumanga.v2.ui;

import de.greenrobot.dao.async.AsyncOperation;
import de.greenrobot.dao.async.AsyncOperationListener;

/**
 * The history of the manga in the chosen source, and then the manga itself.
 */
class SourceHistoryCallback implements AsyncOperationListener {
    final DetailActivity activity;

    SourceHistoryCallback(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAsyncOperationCompleted(AsyncOperation operation) {
        activity.applyHistory(operation);
    }
}
