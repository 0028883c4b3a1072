/*
 * A Runnable that, when run, shows the short upgrade-failed toast with the held UpgradeService as
 * its context.
 */
package moe.telnefen.bulumanga.v2.service;

import android.widget.Toast;

import moe.telnefen.bulumanga.v4.R;

class UpgradeFailureToast implements Runnable {
    final UpgradeService service;

    UpgradeFailureToast(UpgradeService upgradeService) {
        service = upgradeService;
    }

    @Override
    public void run() {
        Toast.makeText(service, R.string.upgrade_failed, Toast.LENGTH_SHORT).show();
    }
}
