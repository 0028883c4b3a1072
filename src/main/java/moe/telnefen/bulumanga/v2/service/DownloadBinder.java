/*
 * Gives bound callers the service's DownloadManager and passes delete, start-all and pause-all
 * straight to it. New downloads go through a Wi-Fi check first: when the setting demands Wi-Fi and
 * none is present, everything queued is paused, and then control passes to a listener.
 */
package moe.telnefen.bulumanga.v2.service;

import android.os.Binder;

import moe.telnefen.bulumanga.v2.AppPrefs;
import moe.telnefen.bulumanga.v2.db.bean.Download;
import moe.telnefen.bulumanga.v2.net.callback.WifiCheckListener;
import moe.telnefen.bulumanga.v2.net.download.DownloadManager;
import moe.telnefen.bulumanga.v2.util.NetworkUtil;

/**
 * What the screens bound to the download service may ask of it.
 */
public class DownloadBinder extends Binder {
    final DownloadService service;

    DownloadBinder(DownloadService service) {
        this.service = service;
    }

    public DownloadManager getDownloadManager() {
        return service.downloadManager;
    }

    public void deleteSelected(boolean deleteFiles) {
        service.downloadManager.deleteSelected(deleteFiles);
    }

    public void startAll() {
        service.downloadManager.startAll();
    }

    public void pauseAll() {
        service.downloadManager.pauseAll();
    }

    /**
     * With downloads allowed on Wi-Fi only, off Wi-Fi the downloads pause.
     */
    public void checkWifi() {
        if (AppPrefs.isDownloadOnlyInWifi() && !NetworkUtil.isWifi()) {
            service.downloadManager.pauseAll();
        }
    }

    /**
     * The Wi-Fi check before new downloads: the listener then saves and queues them, and starts
     * them unless the setting holds them back.
     */
    void checkWifi(WifiCheckListener listener) {
        // The pause acts on downloads that are already queued, before the listener adds anything,
        // and the listener is called whatever the check found.
        checkWifi();
        listener.onWifiCheckPassed();
    }

    public void addDownload(Download download) {
        // WifiDownloadCallback gets this binder together with the download, so it can reach the
        // service once the check has run.
        checkWifi(new WifiDownloadCallback(this, download));
    }
}
