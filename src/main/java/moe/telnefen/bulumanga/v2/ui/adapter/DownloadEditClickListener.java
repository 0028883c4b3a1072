package moe.telnefen.bulumanga.v2.ui.adapter;

import android.content.Intent;
import android.view.View;

import moe.telnefen.bulumanga.v2.db.bean.Download;
import moe.telnefen.bulumanga.v2.service.DownloadService;

/**
 * A row's action icon pauses its download when it runs or waits, else resumes it.
 */
class DownloadEditClickListener implements View.OnClickListener {
    /**
     * Switches one download between paused and active through the adapter's downloads object,
     * which does both the pausing and the starting.
     */
    final DownloadAdapter adapter;
    final Download download;

    DownloadEditClickListener(DownloadAdapter adapter, Download download) {
        this.adapter = adapter;
        this.download = download;
    }

    @Override
    public void onClick(View v) {
        // Statuses 0 and 1 are the running and waiting states, and both are paused. Any higher
        // status is resumed.
        if (download.getStatus() <= 1) {
            adapter.downloads.pause(download);
        } else {
            // started, so that the download goes on when the screen unbinds
            v.getContext().startService(new Intent(v.getContext(), DownloadService.class));
            // The service start comes first, so the service is running when the download is
            // queued.
            adapter.downloads.start(download);
        }
    }
}
