/*
 * Runs once a Wi-Fi check passes for a batch of downloads. It removes the list from downloadDao
 * and inserts it again, then queues it on the download service reached through the owner's binder.
 * Pending downloads start only if downloads are not limited to Wi-Fi or the device is on Wi-Fi.
 */
package moe.telnefen.bulumanga.v2.service;

import android.widget.Toast;

import java.util.List;

import moe.telnefen.bulumanga.v2.AppPrefs;
import moe.telnefen.bulumanga.v2.net.callback.WifiCheckListener;
import moe.telnefen.bulumanga.v2.util.NetworkUtil;
import moe.telnefen.bulumanga.v4.R;

class BatchDownloadCallback implements WifiCheckListener {
    final BatchDownloadStarter owner;
    final List downloads;

    BatchDownloadCallback(BatchDownloadStarter batchDownloadStarter, List list) {
        owner = batchDownloadStarter;
        downloads = list;
    }

    @Override
    public void onWifiCheckPassed() {
        DownloadService.downloadDao.removeAll(downloads);
        DownloadService.downloadDao.insertAll(downloads);
        owner.binder.service.enqueueDownloads(downloads);
        // The batch is already stored and queued in both branches, so with Wi-Fi-only on and the
        // device on mobile data, only the start is held back and a toast is shown.
        if (AppPrefs.isDownloadOnlyInWifi() && !NetworkUtil.isWifi()) {
            Toast.makeText(owner.binder.service, R.string.download_only_in_wifi, Toast.LENGTH_SHORT).show();
        } else {
            owner.binder.service.startPendingDownloads();
        }
    }
}
