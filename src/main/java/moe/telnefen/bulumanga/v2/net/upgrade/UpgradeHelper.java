package moe.telnefen.bulumanga.v2.net.upgrade;

import android.content.Context;

import moe.telnefen.bulumanga.v2.net.report.UpgradeResultReporter;
import moe.telnefen.bulumanga.v2.net.upgrade.bean.UpgradeResult;

/**
 * Sets the install error code to 0 on the caller's own result object and then reports it; the
 * report goes out in the background, and the caller keeps the changed result.
 */
public class UpgradeHelper {
    /**
     * The downloaded package goes to the installer: the server hears of it, with no install error.
     */
    public static void handleResult(Context context, UpgradeResult result) {
        result.setApkInstallErrorCode(0);
        UpgradeResultReporter.getInstance().report(result);
    }
}
