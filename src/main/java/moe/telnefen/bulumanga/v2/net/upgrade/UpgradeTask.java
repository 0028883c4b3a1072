/*
 * start() runs on the main thread: it tells the listeners and starts a thread that runs run().
 * run() streams the package from the offer's URL into file, sending a PROGRESS message with the
 * running byte count after each chunk, then sets status and sends FINISH. handleMessage() receives
 * both on the main thread and passes them to a copy of the listener list. On FINISH it also
 * records the file path, opens the installer if the app is in front, and stops the service.
 */
package moe.telnefen.bulumanga.v2.net.upgrade;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import moe.telnefen.bulumanga.v2.net.RetrofitHelper;
import moe.telnefen.bulumanga.v2.net.upgrade.bean.UpgradeConfigInfo;
import moe.telnefen.bulumanga.v2.service.UpgradeService;
import moe.telnefen.bulumanga.v2.ui.UpgradeInstallActivity;
import retrofit2.Response;
import okhttp3.ResponseBody;

/**
 * Downloads the upgrade package on its own thread and tells the listeners on the main thread.
 * The installer then opens while the app is in front; otherwise the notification offers it.
 */
public class UpgradeTask implements Runnable, Handler.Callback {
    /** The service's notification and an open upgrade dialog; used on the main thread only. */
    public static final List<UpgradeListener> listeners = new ArrayList<>();

    private static final int PROGRESS = 1;
    private static final int FINISH = 2;

    private final UpgradeService service;
    private final UpgradeConfigInfo config;
    private final File file;
    private final Handler handler = new Handler(Looper.getMainLooper(), this);
    /**
     * Written by the download thread just before FINISH is sent, which orders the write before the
     * main thread reads it.
     */
    private Status status = Status.DOWNLOADING;

    public enum Status {
        /**
         * These codes reach screens as error codes through UpgradeChecker.
         */
        DOWNLOADING(0), SUCCESS(13000), FAILED(13001);

        private final int code;

        Status(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    public UpgradeTask(UpgradeService service, UpgradeConfigInfo config, File file) {
        this.service = service;
        this.config = config;
        this.file = file;
    }

    public Status getStatus() {
        return status;
    }

    public void start() {
        // Iterating over a copy lets a listener remove itself during the call.
        for (UpgradeListener listener : new ArrayList<>(listeners)) {
            listener.onStart(this);
        }
        new Thread(this).start();
    }

    @Override
    public void run() {
        try {
            Response<ResponseBody> response = RetrofitHelper.getRetrofit().create(RetrofitHelper.Api.class)
                    .downloadApk(config.getUrl()).execute();
            if (!response.isSuccessful()) {
                // Any non-2xx reply ends up as FAILED through the catch below.
                throw new IOException("HTTP " + response.code());
            }
            // Both streams close on every path; an existing file is overwritten.
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long position = 0;
                int count;
                while ((count = in.read(buffer)) > 0) {
                    out.write(buffer, 0, count);
                    position += count;
                    // One message per chunk; e.g. full buffers give positions 8192, then 16384.
                    handler.obtainMessage(PROGRESS, position).sendToTarget();
                }
            }
            status = Status.SUCCESS;
        } catch (IOException e) {
            status = Status.FAILED;
        }
        handler.sendEmptyMessage(FINISH);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == PROGRESS) {
            for (UpgradeListener listener : new ArrayList<>(listeners)) {
                // The max comes from the server's offer, not from the response.
                listener.onProgress(this, (Long) msg.obj, config.getFileSize());
            }
            return true;
        }
        if (status == Status.SUCCESS) {
            // Set before the listeners run, so they can read the path.
            UpgradeService.getUpgradeInfo().setDownloadedFilePath(file.getPath());
        }
        for (UpgradeListener listener : new ArrayList<>(listeners)) {
            listener.onFinish(this, UpgradeService.getUpgradeResult());
            if (status == Status.SUCCESS) {
                listener.onReadyToInstall(this);
            }
        }
        // When the app is in the background the installer does not open here.
        if (status == Status.SUCCESS && UpgradeService.isAppInForeground()) {
            UpgradeInstallActivity.start(service, file.getPath());
        }
        // The service stops after either outcome.
        service.stopSelf();
        return true;
    }
}
