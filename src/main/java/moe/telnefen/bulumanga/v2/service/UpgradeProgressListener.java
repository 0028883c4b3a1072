/*
 * Mirrors an UpgradeTask in a notification created for the given upgrade id. Start sets the total
 * from the service's upgradeConfig file size, and progress updates are throttled. Finish clears
 * the shared upgrading flag and then either dismisses the notification or asks the service to show
 * a failure. Ready-to-install shows a tap-to-install prompt. Each notification step, including the
 * failure call, is skipped when create returned null.
 */
package moe.telnefen.bulumanga.v2.service;

import moe.telnefen.bulumanga.v2.net.upgrade.UpgradeListener;
import moe.telnefen.bulumanga.v2.net.upgrade.UpgradeNotification;
import moe.telnefen.bulumanga.v2.net.upgrade.UpgradeNotifications;
import moe.telnefen.bulumanga.v2.net.upgrade.UpgradeTask;
import moe.telnefen.bulumanga.v2.net.upgrade.bean.UpgradeResult;
import moe.telnefen.bulumanga.v4.R;

class UpgradeProgressListener implements UpgradeListener {
    final UpgradeService service;
    private long lastUpdateTime;
    private UpgradeNotification notification;

    public UpgradeProgressListener(UpgradeService service, int upgradeId) {
        this.service = service;
        // Starting the clock at construction means any progress reported in the first 300 ms is
        // not shown.
        this.lastUpdateTime = System.currentTimeMillis();
        this.notification = UpgradeNotifications.create(service, upgradeId, 2049);
    }

    @Override
    public void onStart(UpgradeTask task) {
        if (notification != null) {
            notification.start(service.upgradeConfig.getFileSize(), service.getString(R.string.bulu_manga_update));
        }
    }

    @Override
    public void onProgress(UpgradeTask task, long currentPosition, long max) {
        if (notification != null) {
            // With the last update at 0 ms, calls at 100 and 250 ms are dropped and the one at 310
            // ms sets progress, so the final position may never reach the notification.
            long now = System.currentTimeMillis();
            // throttle notification updates
            if (now - lastUpdateTime >= 300) {
                lastUpdateTime = now;
                notification.setProgress(currentPosition);
            }
        }
    }

    @Override
    public void onFinish(UpgradeTask task, UpgradeResult result) {
        // Cleared before the null check, so the upgrading flag resets even when there is no
        // notification.
        UpgradeService.upgradeState.setUpgrading(false);
        if (notification != null) {
            // Only status code 13000 dismisses the notification; any other code goes to the
            // service's failure display instead.
            if (task.getStatus().getCode() == 13000) {
                notification.dismiss();
            } else {
                service.showFailure(service.getString(R.string.bulu_manga_update), service.getString(R.string.upgrade_failed));
            }
        }
    }

    @Override
    public void onReadyToInstall(UpgradeTask task) {
        if (notification != null) {
            notification.showMessage(service.getString(R.string.bulu_manga_update), service.getString(R.string.click_to_install));
        }
    }
}
