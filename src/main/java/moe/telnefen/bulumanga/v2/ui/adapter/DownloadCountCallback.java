package moe.telnefen.bulumanga.v2.ui.adapter;

import java.util.List;

import de.greenrobot.dao.async.AsyncOperation;
import de.greenrobot.dao.async.AsyncOperationListener;
import moe.telnefen.bulumanga.v4.R;

/**
 * Handles the downloaded-chapter query. A failed result changes nothing. A null or empty list
 * clears the status, and any exception during the update is swallowed.
 */
class DownloadCountCallback implements AsyncOperationListener {
    final MixedMangaAdapter adapter;
    final DownloadViewHolder holder;
    final int downloadCount;

    DownloadCountCallback(MixedMangaAdapter adapter, final DownloadViewHolder holder, final int downloadCount) {
        this.adapter = adapter;
        this.holder = holder;
        this.downloadCount = downloadCount;
    }

    @Override
    public void onAsyncOperationCompleted(AsyncOperation result) {
        boolean success = result.isCompletedSucessfully();
        try {
            if (success) {
                List list = (List) result.getResult();
                if (list == null || list.isEmpty()) {
                    holder.status.setText("");
                } else {
                    // The format receives the download count first and the list size second, so the
                    // download_count resource must take both in that order. If release() has
                    // cleared the context, the exception is caught below.
                    holder.status.setText(adapter.context.getString(R.string.download_count, downloadCount, list.size()));
                }
            }
        } catch (Exception e) {
        }}
}
