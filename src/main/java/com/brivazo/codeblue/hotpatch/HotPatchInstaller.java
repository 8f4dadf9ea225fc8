/*
 * Prepares and installs a downloaded hot patch at app start. init first installs the break dex,
 * then calls needsUpgrade, which records the version to save or apply in patchVersionName and
 * patchVersionCode, and uses its answer to pick one path. On an app upgrade it wipes the patch
 * directories and saves the version; when a deletion flag is set it wipes them and clears the
 * flag; otherwise, if a patch key or repair md5 is stored, applyPatch picks the newer of the patch
 * and patch_repair directories and installPatch renames, checks and installs the apk. State lives
 * in the hotpatch_sp and app_safe_mode preferences.
 */
package com.brivazo.codeblue.hotpatch;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.Log;

import com.ixronex.utils.ApplicationHolder;
import com.ixronex.utils.ReflectionHelper;
import com.brivazo.codeblue.constants.Constants;
import com.brivazo.codeblue.util.PatchFiles;
import com.brivazo.codeblue.util.StackTraces;
import com.brivazo.dex.DexInstaller;
import com.brivazo.hotpatch.BreakPreverified;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public class HotPatchInstaller {

    /**
     * Preferences file holding the saved app version, the deletion flag and the stored patch key
     * and repair md5.
     */
    static final String PREFS_NAME = "hotpatch_sp";
    static final String PATCH_FILE_NAME = "hotpatch.apk";
    static final String INSTALL_PREFIX = "hotpatch_install";
    static final String KEY_DELETE_PATCH = "delete_patch";
    static final String KEY_VERSION_NAME = "version_name";
    static final String KEY_VERSION_CODE = "version_code";
    /**
     * Separate preferences file where install failures and version-mismatch diagnostics are
     * written under Constants keys.
     */
    static final String SAFE_MODE_PREFS = "app_safe_mode";
    static final String KEY_HOTPATCH = "hotpatch_key";
    static final String KEY_REPAIR_MD5 = "hotpatch_repairMd5";
    InstallListener listener;

    private static final String TAG = "Guarder";
    /**
     * Chooses which stored key becomes installResult after a successful install; installPatch
     * reads it from the shared instance, not from the object it runs on.
     */
    private boolean forceUpdate = false;
    /**
     * Set by needsUpgrade; init passes the name to applyPatch, where it forms the installed file
     * name, and saveVersion stores it with the code.
     */
    private String patchVersionName = "";
    private int patchVersionCode = 0;
    /**
     * Stays empty until installPatch finishes with no install exceptions, and is reset to empty
     * when installDex reports any.
     */
    private String installResult = "";
    private String installErrorMsg = "";
    private String wrongVersionMsg = "";
    HotPatch config;

    /**
     * Takes the HotPatch whose shouldInit gates init; the shared instance passes
     * HotPatch.getInstance().
     */
    HotPatchInstaller(HotPatch config) {
        this.config = config;
    }

    public boolean getForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    /**
     * The single instance is created when getInstance first touches this holder class, and JVM
     * class initialization runs that only once even with concurrent callers.
     */
    private static class InstanceHolder {
        private static final HotPatchInstaller INSTANCE = new HotPatchInstaller();

        private InstanceHolder() {
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> clazz = BreakPreverified.class;
                } catch (Throwable e) {
                }
            }
        }
    }

    private HotPatchInstaller() {
        this(HotPatch.getInstance());
        // Delegates to the config constructor with the HotPatch singleton; the guarded block never
        // runs because Boolean.FALSE unboxes to false.
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> clazz = BreakPreverified.class;
            } catch (Throwable e) {
            }
        }
    }

    public static HotPatchInstaller getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void init(Context context) {
        if (!config.shouldInit(context)) {
            return;
        }
        // Runs before any version check, so the break dex is installed on every start that passes
        // shouldInit, even when patches are then deleted.
        installBreakDex(context);
        // 检测是否有版本更新
        if (needsUpgrade(context)) {
            PatchFiles.getInstance().clearSafeModeFlag(context);
            if (hasPatchFiles(context)) {
                Log.i(TAG, "升级覆盖安装");
                // The version is saved only when the wipe succeeded, so a failed wipe leaves the
                // old version stored and the next start takes this upgrade path again.
                saveVersion(context);
            }
        } else {
            SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
                    Context.MODE_PRIVATE);
            // 1. 使用删除标记
            if (sp.getBoolean(KEY_DELETE_PATCH, false)) {
                // The flag is cleared only after every patch directory was deleted; returning in
                // both cases means no patch is loaded on a start that asked for deletion.
                if (hasPatchFiles(context)) {
                    Log.i(TAG, "删除hot fix文件");
                    clearDeletePatch(sp);
                }
                return;
            }
            String hotpatchKey = sp.getString(KEY_HOTPATCH, "");
            String repiarMd5 = sp.getString(KEY_REPAIR_MD5, "");
            // Goes on when at least one of the two keys is non-empty; both empty means nothing was
            // stored or the last full wipe reset them.
            if (!(TextUtils.isEmpty(hotpatchKey) && TextUtils.isEmpty(repiarMd5))) {
                if (HotPatch.getInstance().isSupportedDevice()) {
                    // patchVersionName was set by the needsUpgrade call above, so this relies on
                    // that call running first in the same init.
                    applyPatch(context, patchVersionName);
                }
            }
        }
    }

    public static interface InstallListener {
        public void onMessage(String msg);
    }

    public void setListener(InstallListener listener) {
        this.listener = listener;
    }

    InstallListener getListener() {
        return listener;
    }


    public String getInstallResult() {
        return installResult;
    }

    /**
     * Hands the log URL and file to HotPatch.startPatchDownload; nothing here checks the outcome.
     */
    public void reportLog(Context context, String uploadLogUrl, String uploadLogFile) {
        HotPatch.getInstance().startPatchDownload(context, uploadLogUrl, uploadLogFile);
    }

    public void markPatchForDeletion(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        // commit writes synchronously, so the flag is on disk before the listener is told; the
        // next init wipes the patch files instead of applying them.
        sp.edit().putBoolean(KEY_DELETE_PATCH, true)
                .commit();

        if (listener != null) {
            listener.onMessage("");
        }
    }

    void clearDeletePatch(SharedPreferences sp) {
        sp.edit().putBoolean(KEY_DELETE_PATCH, false).commit();
    }

    /**
     * 安装breaker
     */
    void installBreakDex(Context context) {
        // break.dex lives in files/break_dex and is optimized into files/break_opt; both
        // directories are created when missing.
        File breakDirPrivate = new File(context.getFilesDir() + "/break_dex");
        if (!breakDirPrivate.exists()) {
            breakDirPrivate.mkdirs();
        }
        File optPatch = new File(context.getFilesDir() + "/break_opt");
        if (!optPatch.exists()) {
            optPatch.mkdirs();
        }
        File breakFile = new File(breakDirPrivate.getAbsolutePath() + "/break.dex");
        // The asset is copied only when break.dex is missing; if copying fails, no dex is
        // installed and no error is raised.
        if (breakFile.exists() || HotPatch.getInstance().copyAsset(context, "break/break.dex", breakFile)) {
            List<File> list = new ArrayList<File>(1);
            list.add(breakFile);
            try {
                // Reflection and I/O failures are swallowed, so a failed break dex install never
                // stops init from going on to the patch checks.
                DexInstaller.installDex(context, optPatch, list, DexInstaller.DexType.Other);
            } catch (InvocationTargetException e) {
                // ignore
            } catch (NoSuchMethodException e) {
                // ignore
            } catch (NoSuchFieldException e) {
                // ignore
            } catch (IllegalAccessException e) {
                // ignore
            } catch (IOException e) {
                // ignore
            }
        }
    }

    /**
     * 判断app是否有更新
     */
    boolean needsUpgrade(Context context) {
        // Fallback values used when the package lookup throws; the saved-version comparison below
        // then works with name "default" and code 0.
        String versionName = "default";
        int versionCode = 0;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            versionCode = pi.versionCode;
        } catch (Exception e) {
            // ignore
        }
        patchVersionName = versionName;
        patchVersionCode = versionCode;
        // VERSION_NAME and VERSION_CODE are read from the app's BuildConfig by reflection; if the
        // class or fields are missing, the exception is printed and the saved-version comparison
        // decides.
        String buildConfigClz = context.getPackageName() + ".BuildConfig";
        try {
            String debugVerName = (String) ReflectionHelper.getInstance().getStaticField(buildConfigClz, "VERSION_NAME");
            int debugVerCode = (Integer) ReflectionHelper.getInstance().getStaticField(buildConfigClz, "VERSION_CODE");
            // Plain String comparison: installed "1.0" against BuildConfig "1.1" gives a negative
            // result, so the BuildConfig values become the patch version and an upgrade is
            // reported.
            if (versionName.compareTo(debugVerName) < 0) {
                patchVersionName = debugVerName;
                patchVersionCode = debugVerCode;
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        boolean upgrade = false;
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        String savedVersionName = sp.getString(KEY_VERSION_NAME, "");
        int savedVersionCode = sp.getInt(KEY_VERSION_CODE, 0);
        // Any change of code or name counts, in either direction; on a first run nothing is saved,
        // so the defaults "" and 0 make this true.
        if (versionCode != savedVersionCode || !savedVersionName.equals(versionName)) {
            upgrade = true;
        }
        return upgrade;
    }

    /**
     * 清除补丁文件，失败时重试一次
     */
    boolean hasPatchFiles(Context context) {
        // Returns whether all patch directories were deleted, running a second full pass if the
        // first fails; callers act only on a true result.
        boolean result = checkAndClearPatches(context);
        if (!result) {
            result = checkAndClearPatches(context);
        }
        return result;
    }

    /**
     * 保存版本信息
     */
    void saveVersion(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        // Stores the values needsUpgrade picked, which may come from BuildConfig rather than the
        // installed package.
        sp.edit().putString(KEY_VERSION_NAME, patchVersionName)
                .putInt(KEY_VERSION_CODE, patchVersionCode).commit();
    }

    private boolean checkAndClearPatches(Context context) {
        // Each of the three directories is attempted even after an earlier one fails; result ends
        // true only if all three deletions succeed.
        boolean result = true;
        File patchDir = new File(context.getFilesDir(), "patch");
        if (!HotPatch.getInstance().deleteRecursively(
                patchDir)) {
            result = false;
        }
        File patchOptimazeDir = new File(context.getFilesDir(),
                "opt_patch");
        if (!HotPatch.getInstance().deleteRecursively(
                patchOptimazeDir)) {
            result = false;
        }
        File repairDir = new File(context.getFilesDir(),
                "patch_repair");
        if (!HotPatch.getInstance().deleteRecursively(
                repairDir)) {
            result = false;
        }
        if (result) {
            // The stored keys are reset only after a full wipe, so init will not try to apply a
            // patch whose files are gone.
            SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
                    Context.MODE_PRIVATE);
            sp.edit().putString(KEY_HOTPATCH, "").commit();
            sp.edit().putString(KEY_REPAIR_MD5, "").commit();
        }
        return result;
    }

    /**
     * 匹配修复还是热修复
     */
    void applyPatch(Context context, String patchMd5) {
        // Missing directories are created first so that lastModified reads a real time; for a
        // missing directory it returns 0.
        File repairDir = new File(context.getFilesDir(), "patch_repair");
        if (!repairDir.exists())
            repairDir.mkdirs();
        File patchDir = new File(context.getFilesDir(), "patch");
        if (!patchDir.exists())
            patchDir.mkdirs();
        File optPatch = new File(context.getFilesDir(), "opt_patch");
        if (!optPatch.exists())
            optPatch.mkdirs();
        File repairSource = new File(repairDir, PATCH_FILE_NAME);
        File patchSource = new File(patchDir, PATCH_FILE_NAME);
        // With patchMd5 "abc" the installed file is hotpatch_install.abc.apk inside the chosen
        // directory.
        File patchTarget = new File(patchDir, INSTALL_PREFIX + "." + patchMd5
                + ".apk");
        File repairTarget = new File(repairDir, INSTALL_PREFIX + "." + patchMd5
                + ".apk");
        long patchModifyTime = patchDir.lastModified();
        long repairModifyTime = repairDir.lastModified();
        // The repair directory wins only when strictly newer: patch 1000 and repair 2000 installs
        // from patch_repair, while equal times pick patch.
        if (patchModifyTime < repairModifyTime) {
            installPatch(context, patchMd5, repairDir, repairSource, optPatch, repairTarget);
        } else {
            installPatch(context, patchMd5, patchDir, patchSource, optPatch, patchTarget);
        }
    }

    /**
     * Builds a diagnostic string from the data directory's time and the newer of the two patch
     * directory times, a missing one counting as 0, then appends the patch version read from
     * target.
     */
    String buildDiagnostics(Context context, File target) {
        String hotInfo = "";
        try {
            long appInstallTime = 0;
            long finalLastModifiedTime = 0;
            String path = context.getApplicationInfo().dataDir;
            File appFile = new File(path);
            appInstallTime = appFile.lastModified();
            Log.i(TAG, ">>appInstallTime is---" + appInstallTime);
            File repairDir = new File(ApplicationHolder.getInstance().getApplication().getFilesDir(),
                    "patch_repair");
            File patchDir = new File(ApplicationHolder.getInstance().getApplication().getFilesDir(),
                    "patch");

            long repairModifyTime = 0;
            long patchModifyTime = 0;
            if (repairDir.exists()) {
                repairModifyTime = repairDir.lastModified();
            }

            if (patchDir.exists()) {
                patchModifyTime = patchDir.lastModified();
            }

            if (patchModifyTime < repairModifyTime) {
                finalLastModifiedTime = repairModifyTime;
            } else {
                finalLastModifiedTime = patchModifyTime;
            }
            StringBuilder hotFixMessage = new StringBuilder();
            hotFixMessage.append("appInstallTime---").append(appInstallTime).append("---finalLastModifiedTime---").append(finalLastModifiedTime);
            // Example: install time 5000 with repair 3000 and patch 4000 gives 4000, and since
            // 5000 >= 4000 the failure marker is appended.
            if (appInstallTime >= finalLastModifiedTime) {
                hotFixMessage.append("---delete hotfix failed");
            }
            Log.i(TAG, ">>hotFixMsg is---" + hotFixMessage.toString());
            hotInfo = hotFixMessage.append(HotPatch.getInstance().readPatchVersion(target)).toString();
        } catch (Exception e) {
            // hotInfo is assigned only after every step succeeded, so an exception makes this
            // return an empty string.
            e.printStackTrace();
        }
        return hotInfo;
    }

    void installPatch(Context context, String patchMd5, File patchDir,
                      File source, File optDir, File target) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences smp = context.getSharedPreferences(SAFE_MODE_PREFS,
                Context.MODE_PRIVATE);
        // Goes on when no new hotpatch.apk is waiting, reusing any earlier target, or when the
        // optimized directory was cleared and the new apk renamed to target; if either of those
        // steps fails nothing is installed.
        if (!source.exists()
                || (HotPatch.getInstance().deleteRecursively(optDir) && source
                .renameTo(target))) {
            if (!target.exists()) {
                Log.i(TAG, "hot fix is not exists");
                return;
            }
            // A mismatched patch is not loaded; its diagnostics are committed to the safe-mode
            // preferences under READ_WRONG_VERSION.
            if (!HotPatch.getInstance().isPatchVersionMatch(context, target)) {
                Log.i(TAG, "hot fix is wrong ");
                wrongVersionMsg = buildDiagnostics(context, target);
                smp.edit().putString(Constants.READ_WRONG_VERSION, wrongVersionMsg).commit();
                return;
            }
            List<File> list = new ArrayList<File>();
            list.add(target);
            List<IOException> exceptions;
            try {
                exceptions = DexInstaller.installDex(context,
                        optDir, list, DexInstaller.DexType.HotPatch);
                // Only the first reported exception's stack trace is kept.
                if (exceptions != null && exceptions.size() >= 1) {
                    IOException exception = exceptions.get(0);
                    installErrorMsg = StackTraces.getStackTrace(exception);
                    smp.edit().putString(Constants.HOTFIX_INSTALL_ERROR, installErrorMsg).commit();
                }
                // A forced update reports the stored repair md5, otherwise the hotpatch key is
                // reported; any install exception reports an empty result.
                if (!HotPatchInstaller.getInstance().getForceUpdate()) {
                    if (exceptions == null || exceptions.size() == 0) {
                        installResult = sp.getString(KEY_HOTPATCH, "");
                    } else {
                        installResult = "";
                    }
                } else {
                    if (exceptions == null || exceptions.size() == 0) {
                        installResult = sp.getString(KEY_REPAIR_MD5, "");
                    } else {
                        installResult = "";
                    }
                }
            } catch (Exception e) {
                // An exception thrown by installDex leaves installResult at its previous value.
                e.printStackTrace();
            }
        }
    }

}
