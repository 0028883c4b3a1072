/*
 * Single shared instance whose report() sends an UpgradeResult through the Retrofit API in the
 * background and leaves the reply to a ReportCallback tagged "upgrade".
 */
package moe.telnefen.bulumanga.v2.net.report;

import moe.telnefen.bulumanga.v2.net.ReportCallback;
import moe.telnefen.bulumanga.v2.net.RetrofitHelper;
import moe.telnefen.bulumanga.v2.net.upgrade.bean.UpgradeResult;

/**
 * Sends what became of an upgrade to the server; nothing waits for the answer.
 */
public class UpgradeResultReporter {
    private static final UpgradeResultReporter instance = new UpgradeResultReporter();

    public static UpgradeResultReporter getInstance() {
        return instance;
    }

    public void report(UpgradeResult result) {
        // The API proxy is built anew on each call.
        RetrofitHelper.getRetrofit().create(RetrofitHelper.Api.class).reportUpgradeResult(result)
                .enqueue(new ReportCallback("upgrade"));
    }
}
