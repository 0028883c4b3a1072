/*
 * Hands the reading-history query's list to showHistories, but only if the query succeeded and the
 * activity is not finishing, so a closed screen is never redrawn.
 */
package moe.telnefen.bulumanga.v2.ui;

import java.util.List;

import de.greenrobot.dao.async.AsyncOperation;
import de.greenrobot.dao.async.AsyncOperationListener;

import moe.telnefen.bulumanga.v2.db.bean.History;

class HistoryLoadCallback2 implements AsyncOperationListener {
    final HistoryActivity activity;

    HistoryLoadCallback2(HistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onAsyncOperationCompleted(AsyncOperation operation) {
        if (operation.isCompletedSucessfully() && !activity.isFinishing()) {
            activity.showHistories((List<History>) operation.getResult());
        }
    }
}
