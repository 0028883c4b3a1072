/*
 * Starts the download service, binds to it, and passes the given downloads to the binder's Wi-Fi
 * check, where BatchDownloadCallback takes them over. The binding is dropped straight after that
 * hand-over, while the started service keeps running.
 */
package moe.telnefen.bulumanga.v2.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.List;

import moe.telnefen.bulumanga.v2.db.bean.Download;

/**
 * Hands new downloads to the download service, which it starts so that they go on without a screen.
 */
public class BatchDownloadStarter implements ServiceConnection {
    final Context context;
    final List<Download> downloads;
    DownloadBinder binder;

    public BatchDownloadStarter(Context context, List<Download> downloads) {
        // The application context lets the binding outlive the screen that called this, without
        // holding that screen.
        this.context = context.getApplicationContext();
        this.downloads = downloads;
    }

    public void start() {
        Intent intent = new Intent(context, DownloadService.class);
        // The service is started before it is bound, so the unbind in onServiceConnected does not
        // destroy it.
        context.startService(intent);
        context.bindService(intent, this, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        binder = (DownloadBinder) service;
        binder.checkWifi(new BatchDownloadCallback(this, downloads));
        // The binder was needed only for this one hand-over.
        context.unbindService(this);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
