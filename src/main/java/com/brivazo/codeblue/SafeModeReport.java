package com.brivazo.codeblue;

/**
 * What the guard recorded since the last report: the hot patch's install error, a wrong version
 * read, the guard's own crash, the config center's message, whether the patch files were removed
 * and deleted, and whether the app entered safe mode.
 */
public class SafeModeReport {
    public final String hotfixInstallError;
    public final String readWrongVersion;
    public final String guarderCrash;
    public final String configCenterMsg;
    public final boolean removeFilesSuccess;
    public final boolean deleteFilesSuccess;
    public final boolean enterSafeMode;

    public SafeModeReport(String hotfixInstallError, String readWrongVersion, String guarderCrash, String configCenterMsg,
            boolean removeFilesSuccess, boolean deleteFilesSuccess, boolean enterSafeMode) {
        this.hotfixInstallError = hotfixInstallError;
        this.readWrongVersion = readWrongVersion;
        this.guarderCrash = guarderCrash;
        this.configCenterMsg = configCenterMsg;
        this.removeFilesSuccess = removeFilesSuccess;
        this.deleteFilesSuccess = deleteFilesSuccess;
        this.enterSafeMode = enterSafeMode;
    }
}
