/*
 * Plain state for one run of the app, reached through UpgradeService; nothing here is saved, and
 * only the skipped version is read from preferences.
 */
package moe.telnefen.bulumanga.v2.net.upgrade;

import moe.telnefen.bulumanga.v2.AppPrefs;
import moe.telnefen.bulumanga.v2.BuluApplication;
import moe.telnefen.bulumanga.v2.net.upgrade.bean.UpgradeConfigInfo;
import moe.telnefen.bulumanga.v2.util.NetworkUtil;

/**
 * What this run of the app knows about an upgrade: the server's offer, whether the user has
 * answered it, and the downloaded package.
 */
public class UpgradeInfo {
    private UpgradeConfigInfo configInfo;
    /**
     * Set once the user has answered the offer in this run.
     */
    private boolean handled;
    private boolean upgrading;
    private String downloadedFilePath;

    public UpgradeConfigInfo getConfigInfo() {
        return configInfo;
    }

    public void setConfigInfo(UpgradeConfigInfo configInfo) {
        this.configInfo = configInfo;
    }

    /**
     * The server offers a newer version than the installed one.
     */
    public boolean hasUpgrade() {
        // E.g. an offer of 42 against installed 41 gives true; no offer gives false.
        return configInfo != null && configInfo.getVersionNum() > NetworkUtil.getVersionCode(BuluApplication.getInstance());
    }

    /**
     * Answered in this run, or skipped by the user; a forced upgrade can't be skipped.
     */
    public boolean isIgnored() {
        // && binds before ||, and configInfo must be set unless handled is true. E.g. offer 42
        // with 42 skipped and not forced is ignored; the same offer forced is shown.
        return handled || !configInfo.isForce() && configInfo.getVersionNum() == AppPrefs.getSkippedVersion();
    }

    public void setHandled(boolean handled) {
        this.handled = handled;
    }

    public boolean isUpgrading() {
        return upgrading;
    }

    public void setUpgrading(boolean upgrading) {
        this.upgrading = upgrading;
    }

    public String getDownloadedFilePath() {
        return downloadedFilePath;
    }

    public void setDownloadedFilePath(String downloadedFilePath) {
        this.downloadedFilePath = downloadedFilePath;
    }
}
