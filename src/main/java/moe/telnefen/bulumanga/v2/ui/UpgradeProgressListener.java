/*
 * Feeds upgrade download progress into the dialog of a NewUpgradeDialogActivity. Start shows a
 * progress bar sized to the file and hides the buttons, and each progress call moves the bar.
 * Finish restores the buttons and hides the bar, while an error shows a toast and closes the
 * activity.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.widget.Toast;

import moe.telnefen.bulumanga.v2.net.upgrade.UpgradeCallback;
import moe.telnefen.bulumanga.v4.R;

class UpgradeProgressListener implements UpgradeCallback {
    final NewUpgradeDialogActivity activity;

    UpgradeProgressListener(NewUpgradeDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart(long progress, String speed) {
        // The maximum and each later progress value are both cast to int, so they are kept in the
        // same units.
        activity.dialog.showProgress(0, (int) activity.upgradeConfig.getFileSize());
        activity.dialog.setButtonListVisible(false);
    }

    @Override
    public void onProgress(long progress) {
        activity.dialog.setProgress((int) progress);
    }

    @Override
    public void onError(String errorCode, String errorMessage) {
        Toast.makeText(activity, activity.getString(R.string.upgrade_failed_try_later), Toast.LENGTH_SHORT).show();
        activity.finish();
    }

    @Override
    public void onFinish(String newVersionName, String newChangeLog) {
        activity.dialog.setButtonListVisible(true);
        activity.dialog.hideProgress();
    }
}
