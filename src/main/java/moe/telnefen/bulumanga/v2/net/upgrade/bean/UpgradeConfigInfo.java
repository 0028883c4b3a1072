/*
 * Holds one upgrade answer from the server in fields that have getters but no setters, so they are
 * filled only when the answer is parsed. UpgradeService keeps it in its shared state and reads the
 * version number from it.
 */
package moe.telnefen.bulumanga.v2.net.upgrade.bean;

/**
 * The newest version as the server offers it (GET buluV2/upgrade).
 */
public class UpgradeConfigInfo {
    private int versionNum;
    private String versionName;
    private boolean force;
    private String log;
    private long fileSize;
    private String url;

    public int getVersionNum() {
        return versionNum;
    }

    public String getVersionName() {
        return versionName;
    }

    public boolean isForce() {
        return force;
    }

    public String getLog() {
        return log;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getUrl() {
        return url;
    }
}
