/*
 * Records, for one offered version, the user's choice and any install error. The boxed Integer
 * fields stay null until they are set, so an unset value can be told apart from a real 0.
 */
package moe.telnefen.bulumanga.v2.net.upgrade.bean;

/**
 * What became of an offered upgrade, as it is reported to the server. userChoice: 0 update now,
 * 1 later or exit, 2 skip this version; unset when the dialog was closed without a choice.
 */
public class UpgradeResult {
    private final int versionNum;
    private Integer userChoice;
    private Integer apkInstallErrorCode;

    public UpgradeResult(int versionNum) {
        this.versionNum = versionNum;
    }

    public void setUserChoice(int userChoice) {
        this.userChoice = userChoice;
    }

    public void setApkInstallErrorCode(int apkInstallErrorCode) {
        this.apkInstallErrorCode = apkInstallErrorCode;
    }
}
