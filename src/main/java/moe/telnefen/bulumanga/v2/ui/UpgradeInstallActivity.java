/*
 * Hands a downloaded upgrade apk to the system installer and reports the outcome. start passes the
 * apk path in the "apkpath" extra. On first creation, onCreate lets UpgradeHelper handle the
 * current UpgradeResult from UpgradeService and then calls NetworkUtil.installApk. A returning
 * result with request code 0 marks error code 1 and reports it, and the activity then finishes.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import moe.telnefen.bulumanga.v2.net.report.UpgradeResultReporter;
import moe.telnefen.bulumanga.v2.net.upgrade.UpgradeHelper;
import moe.telnefen.bulumanga.v2.net.upgrade.UpgradeInfo;
import moe.telnefen.bulumanga.v2.net.upgrade.bean.UpgradeConfigInfo;
import moe.telnefen.bulumanga.v2.net.upgrade.bean.UpgradeResult;
import moe.telnefen.bulumanga.v2.service.UpgradeService;
import moe.telnefen.bulumanga.v2.util.NetworkUtil;
import moe.telnefen.bulumanga.v4.R;

public class UpgradeInstallActivity extends BaseActivity {


    private UpgradeResult result;
    private UpgradeInfo upgradeInfo;
    private UpgradeConfigInfo configInfo;

    public static void start(Context context, String apkPath) {
        Intent intent = new Intent(context, UpgradeInstallActivity.class);
        // A Service has no task of its own, so FLAG_ACTIVITY_NEW_TASK is needed to start an
        // activity from it.
        if (context instanceof Service) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("apkpath", apkPath);

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade_install);
        result = UpgradeService.getUpgradeResult();
        upgradeInfo = UpgradeService.getUpgradeInfo();
        // UpgradeService must already hold upgrade info, because getConfigInfo is called on it
        // without a check.
        configInfo = upgradeInfo.getConfigInfo();
        String apkPath = getIntent().getStringExtra("apkpath");
        // With no apk path there is nothing to install, so the activity closes at once. Re-created,
        // it has reported and opened the installer already, and only waits for its result.
        if (TextUtils.isEmpty(apkPath)) {
            finish();
        } else if (savedInstanceState == null) {

            installApk(result);

            NetworkUtil.installApk(this, apkPath, true, 0);
        }
    }

    private void installApk(final UpgradeResult result) {
        UpgradeHelper.handleResult(this, result);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:

                // Any return with request code 0 gets error code 1, whatever resultCode says.
                result.setApkInstallErrorCode(1);
                UpgradeResultReporter.getInstance().report(result);
                break;
        }
        // Other request codes finish without reporting anything.
        finish();
    }
}
