/*
 * Events of one upgrade download; UpgradeTask calls each registered listener, and after a
 * successful onFinish also calls onReadyToInstall.
 */
package moe.telnefen.bulumanga.v2.net.upgrade;

import moe.telnefen.bulumanga.v2.net.upgrade.bean.UpgradeResult;

/**
 * Follows an UpgradeTask; every call comes on the main thread.
 */
public interface UpgradeListener {
    void onStart(UpgradeTask task);

    void onProgress(UpgradeTask task, long currentPosition, long max);

    void onFinish(UpgradeTask task, UpgradeResult result);

    void onReadyToInstall(UpgradeTask task);
}
