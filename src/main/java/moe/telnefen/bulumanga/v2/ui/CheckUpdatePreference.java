/*
 * Reads the shared upgrade state from UpgradeService to set its summary, both when it is attached
 * and whenever refreshUpgradeState is called. A tap starts a manual check whose startNow flag is
 * whether an upgrade is already known.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.content.Context;
import android.support.v7.preference.Preference;
import android.util.AttributeSet;

import moe.telnefen.bulumanga.v2.net.upgrade.UpgradeInfo;
import moe.telnefen.bulumanga.v2.service.UpgradeService;
import moe.telnefen.bulumanga.v4.R;

/**
 * The settings tab's upgrade entry: it names a newer version once a check found one. A tap checks
 * again, and downloads at once a version that is already known.
 */
public class CheckUpdatePreference extends Preference {
    public CheckUpdatePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onAttached() {
        super.onAttached();
        refreshUpgradeState();
    }

    public void refreshUpgradeState() {
        UpgradeInfo info = UpgradeService.getUpgradeInfo();
        // A null summary clears the line when no upgrade is known.
        setSummary(info.hasUpgrade() ? getContext().getString(R.string.new_version_available, info.getConfigInfo().getVersionName()) : null);
    }

    @Override
    protected void onClick() {
        // Because manual is true, the answer shows even when there is no upgrade; with an upgrade
        // already known, the dialog opens with the download already starting.
        UpgradeService.checkUpgrade(getContext(), true, UpgradeService.getUpgradeInfo().hasUpgrade());
    }
}
