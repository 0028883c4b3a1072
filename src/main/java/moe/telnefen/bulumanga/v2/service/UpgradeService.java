/*
 * Handles two kinds of start command. A check requests the upgrade config, and onUpgradeConfig
 * stores it in the static upgradeState, creates a fresh UpgradeResult and decides which dialog, if
 * any, to open. A download starts an UpgradeTask that writes into the cache directory, with a
 * progress listener registered. The state sits in static fields so screens can read it without
 * binding. After a check the service stops itself unless a download is running, and it unregisters
 * its listener when it is destroyed.
 */
package moe.telnefen.bulumanga.v2.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import java.io.File;

import moe.telnefen.bulumanga.v2.event.UpgradeEvent;
import moe.telnefen.bulumanga.v2.net.RetrofitHelper;
import moe.telnefen.bulumanga.v2.net.upgrade.UpgradeInfo;
import moe.telnefen.bulumanga.v2.net.upgrade.UpgradeNotifications;
import moe.telnefen.bulumanga.v2.net.upgrade.UpgradeTask;
import moe.telnefen.bulumanga.v2.net.upgrade.bean.UpgradeConfigInfo;
import moe.telnefen.bulumanga.v2.net.upgrade.bean.UpgradeResult;
import moe.telnefen.bulumanga.v2.ui.NewUpgradeDialogActivity;
import moe.telnefen.bulumanga.v2.ui.NoUpgradeDialogActivity;

/**
 * Asks the server for a newer version, keeps what it found for the screens, and downloads the
 * package once the user says so. It opens the upgrade dialog itself while the app is in front;
 * otherwise the main screen opens it on its next resume.
 */
public class UpgradeService extends Service {
    private static final String ACTION_DOWNLOAD = "download";

    /**
     * There is one instance for the whole process: checks write to it, and screens and preferences
     * read from it.
     */
    static final UpgradeInfo upgradeState = new UpgradeInfo();
    /**
     * It is replaced on every successful check, so it always belongs to the version the server
     * offered last; it is null before the first check succeeds.
     */
    private static UpgradeResult upgradeResult;
    /**
     * It is written only through setAppInForeground and read only when onUpgradeConfig decides
     * whether to open the dialog.
     */
    private static boolean appInForeground;

    /** The version being downloaded. */
    UpgradeConfigInfo upgradeConfig;
    private UpgradeProgressListener progressListener;

    /**
     * manual: the user asked, so the answer shows even when there is no upgrade or it was skipped;
     * startNow: the download starts as the dialog opens.
     */
    public static void checkUpgrade(Context context, boolean manual, boolean startNow) {
        context.startService(new Intent(context, UpgradeService.class)
                .putExtra("manual", manual).putExtra("startNow", startNow));
    }

    /**
     * Downloads the version on offer.
     */
    public static void download(Context context) {
        // It uses the config that the last successful check stored in upgradeState.
        context.startService(new Intent(context, UpgradeService.class).setAction(ACTION_DOWNLOAD));
    }

    public static UpgradeInfo getUpgradeInfo() {
        return upgradeState;
    }

    public static UpgradeResult getUpgradeResult() {
        return upgradeResult;
    }

    public static boolean isAppInForeground() {
        return appInForeground;
    }

    public static void setAppInForeground(boolean inForeground) {
        appInForeground = inForeground;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (ACTION_DOWNLOAD.equals(intent.getAction())) {
            startDownload();
        } else {
            RetrofitHelper.getRetrofit().create(RetrofitHelper.Api.class).getUpgradeConfig().enqueue(new UpgradeConfigCallback(
                    this, intent.getBooleanExtra("manual", false), intent.getBooleanExtra("startNow", false)));
        }
        // With START_NOT_STICKY, the system does not restart a killed service, so this method
        // never receives a null intent, and a check that was cut off is not retried.
        return START_NOT_STICKY;
    }

    /**
     * The server's answer, null when it could not be had.
     */
    void onUpgradeConfig(UpgradeConfigInfo config, boolean manual, boolean startNow) {
        if (config != null) {
            // The config is stored before the event is posted, so subscribers read the new config.
            upgradeState.setConfigInfo(config);
            upgradeResult = new UpgradeResult(config.getVersionNum());
            org.greenrobot.eventbus.EventBus.getDefault().post(new UpgradeEvent());
            // For example, when there is no upgrade, a manual check opens the no-upgrade dialog
            // and an automatic check shows nothing.
            if (!upgradeState.hasUpgrade()) {
                if (manual) {
                    NoUpgradeDialogActivity.start(this);
                }
            } else if (startNow) {
                // FLAG_ACTIVITY_NEW_TASK is required because a service context has no task of its
                // own to start an activity in.
                startActivity(new Intent(this, NewUpgradeDialogActivity.class)
                        .setAction("acitonStartNowFromService").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } else if (manual || appInForeground && !upgradeState.isIgnored()) {
                NewUpgradeDialogActivity.start(this);
            }
        }
        // A failed check also reaches this point and stops the service, while a running download
        // keeps the service alive.
        if (!upgradeState.isUpgrading()) {
            stopSelf();
        }
    }

    private void startDownload() {
        // A second download request while one is running is dropped, so only one task and one
        // listener exist at a time.
        if (upgradeState.isUpgrading()) {
            return;
        }
        upgradeState.setUpgrading(true);
        // The config is kept on the instance, so showFailure still names the version being
        // downloaded even if a later check replaces the shared config.
        upgradeConfig = upgradeState.getConfigInfo();
        progressListener = new UpgradeProgressListener(this, upgradeConfig.getVersionNum());
        // The list is static, and onDestroy removes the listener again, so the list does not keep
        // a destroyed service.
        UpgradeTask.listeners.add(progressListener);
        // The file name carries the version number: for versionNum 42 the file is upgrade-42.apk
        // in the cache directory.
        new UpgradeTask(this, upgradeConfig, new File(getCacheDir(), "upgrade-" + upgradeConfig.getVersionNum() + ".apk")).start();
    }

    /**
     * A failed download: the notification says so, and a toast.
     */
    void showFailure(String title, String message) {
        UpgradeNotifications.create(this, upgradeConfig.getVersionNum(), 2049).showMessage(title, message);
        // The toast is posted to the main looper, so it is shown on the main thread whichever
        // thread calls this method.
        new Handler(getMainLooper()).post(new UpgradeFailureToast(this));
    }

    @Override
    public void onDestroy() {
        // Removes the listener added in startDownload; progressListener is null if no download was
        // started.
        UpgradeTask.listeners.remove(progressListener);
        super.onDestroy();
    }
}
