/*
 * What a screen implements to follow the upgrade; UpgradeChecker turns UpgradeTask events into
 * these calls.
 */
package moe.telnefen.bulumanga.v2.net.upgrade;

/**
 * The upgrade dialog's view of a download.
 */
public interface UpgradeCallback {
    void onStart(long progress, String speed);

    void onProgress(long progress);

    void onError(String errorCode, String errorMessage);

    void onFinish(String newVersionName, String newChangeLog);
}
