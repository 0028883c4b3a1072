/*
 * Bridges UpgradeTask's static listener list to one screen's UpgradeCallback. setListener() must
 * come before any event, since the callback is used without a null check. release() takes this
 * object out of the static list, which otherwise keeps the screen reachable.
 */
package moe.telnefen.bulumanga.v2.net.upgrade;

import android.content.Context;

import moe.telnefen.bulumanga.v2.net.upgrade.bean.UpgradeConfigInfo;
import moe.telnefen.bulumanga.v2.net.upgrade.bean.UpgradeResult;
import moe.telnefen.bulumanga.v2.service.UpgradeService;

/**
 * Follows the service's download for a screen, until released.
 */
public class UpgradeChecker implements UpgradeListener {
    private UpgradeCallback callback;

    public UpgradeChecker(Context context) {
    }

    public void setListener(UpgradeCallback callback) {
        this.callback = callback;
        // Each call adds another entry, so calling it twice delivers every event twice.
        UpgradeTask.listeners.add(this);
    }

    public void release() {
        UpgradeTask.listeners.remove(this);
    }

    @Override
    public void onStart(UpgradeTask task) {
        // Starts with no progress and no speed to show.
        callback.onStart(0, "");
    }

    @Override
    public void onProgress(UpgradeTask task, long currentPosition, long max) {
        callback.onProgress(currentPosition);
    }

    @Override
    public void onFinish(UpgradeTask task, UpgradeResult result) {
        UpgradeConfigInfo config = UpgradeService.getUpgradeInfo().getConfigInfo();
        if (task.getStatus() == UpgradeTask.Status.SUCCESS) {
            callback.onFinish(config.getVersionName(), config.getLog());
        } else {
            // E.g. FAILED gives the code "13001" and the message "FAILED".
            callback.onError(String.valueOf(task.getStatus().getCode()), task.getStatus().name());
        }
    }

    @Override
    public void onReadyToInstall(UpgradeTask task) {
    }
}
