/*
 * Receives the database's answer to queryDownloadStatus and hands the records to
 * onDownloadsLoaded, which builds the grid.
 */
package moe.telnefen.bulumanga.v2.ui;

import java.util.List;

import de.greenrobot.dao.async.AsyncOperation;
import de.greenrobot.dao.async.AsyncOperationListener;
import moe.telnefen.bulumanga.v2.db.bean.Download;

/**
 * The downloads of the manga, whose chapters the download screen disables.
 */
class DownloadedChaptersCallback implements AsyncOperationListener {
    final DetailDownloadActivity activity;

    DownloadedChaptersCallback(DetailDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAsyncOperationCompleted(AsyncOperation operation) {
        // A failed query or a closing screen leaves the grid unbuilt; the result is cast unchecked
        // to a list of Download.
        if (operation.isCompletedSucessfully() && !activity.isFinishing()) {
            activity.onDownloadsLoaded((List<Download>) operation.getResult());
        }
    }
}
