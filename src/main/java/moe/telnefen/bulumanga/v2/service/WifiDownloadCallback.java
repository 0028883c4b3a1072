/*
 * Runs once a Wi-Fi check passes for a single Download. It adds the download to the service
 * reached through the binder, then starts pending downloads. When downloads are limited to Wi-Fi
 * and the device is off Wi-Fi, it shows a toast instead, and the download stays added.
 */
package moe.telnefen.bulumanga.v2.service;

import android.widget.Toast;

import moe.telnefen.bulumanga.v2.AppPrefs;
import moe.telnefen.bulumanga.v2.db.bean.Download;
import moe.telnefen.bulumanga.v2.net.callback.WifiCheckListener;
import moe.telnefen.bulumanga.v2.util.NetworkUtil;
import moe.telnefen.bulumanga.v4.R;

/**
 * 把Download传递到wifi回调中
 */
class WifiDownloadCallback implements WifiCheckListener {
    final DownloadBinder binder;
    final Download download;

    WifiDownloadCallback(DownloadBinder downloadBinder, Download download) {
        binder = downloadBinder;
        this.download = download;
    }

    @Override
    public void onWifiCheckPassed() {
        binder.service.addDownload(download);
        if (AppPrefs.isDownloadOnlyInWifi() && !NetworkUtil.isWifi()) {
            Toast.makeText(binder.service, R.string.download_only_in_wifi, Toast.LENGTH_SHORT).show();
        } else {
            binder.service.startPendingDownloads();
        }
    }
}
