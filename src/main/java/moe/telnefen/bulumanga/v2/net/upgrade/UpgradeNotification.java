/*
 * Keeps one builder and reposts it under one id, so the outcome replaces the progress bar in the
 * same notification. start() must come before setProgress(), which measures against the max that
 * start() stores. showMessage() reads the package path from UpgradeService, so it belongs after a
 * successful download has set that path.
 */
package moe.telnefen.bulumanga.v2.net.upgrade;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import moe.telnefen.bulumanga.v2.service.UpgradeService;
import moe.telnefen.bulumanga.v2.ui.UpgradeInstallActivity;
import moe.telnefen.bulumanga.v4.R;

/**
 * The download's progress in a notification, then its outcome; a tap on the outcome opens the
 * installer on the downloaded package.
 */
public class UpgradeNotification {
    private final Context context;
    /**
     * Request code of the tap's PendingIntent.
     */
    private final int upgradeId;
    private final int notificationId;
    private final NotificationManager manager;
    private final NotificationCompat.Builder builder;
    private int max;

    UpgradeNotification(Context context, int upgradeId, int notificationId) {
        this.context = context;
        this.upgradeId = upgradeId;
        this.notificationId = notificationId;
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        builder = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.logo_mini2);
    }

    public void start(long max, String title) {
        // Progress values must use the same unit as this max.
        this.max = (int) max;
        // Ongoing, so the user can't swipe it away during the download.
        builder.setContentTitle(title).setOngoing(true);
        setProgress(0);
    }

    public void setProgress(long progress) {
        builder.setProgress(max, (int) progress, false);
        manager.notify(notificationId, builder.build());
    }

    public void dismiss() {
        manager.cancel(notificationId);
    }

    public void showMessage(String title, String message) {
        Intent intent = new Intent(context, UpgradeInstallActivity.class)
                .putExtra("apkpath", UpgradeService.getUpgradeInfo().getDownloadedFilePath());
        // A zero max removes the bar; the notification can now be dismissed and goes away when
        // tapped.
        builder.setContentTitle(title).setContentText(message).setProgress(0, 0, false).setOngoing(false)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, upgradeId, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        manager.notify(notificationId, builder.build());
    }
}
