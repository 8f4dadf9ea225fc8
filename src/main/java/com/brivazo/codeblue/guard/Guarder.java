/*
 * Guards app startup against repeated crashes using a singleton that, in the main process only,
 * installs an uncaught-exception handler and then posts a delayed timer that ends the "startup"
 * window. Each crash before that timer fires is counted in the "app_safe_mode" preferences. On the
 * third crash, repair clears the count, sets the "safemode" flag and starts RepairService. The
 * next init sees that flag in recoverIfSafe, backs up app data, starts the service again and
 * records that safe mode was entered. Alongside this, config-center values carrying a url and hash
 * are forwarded to HotPatchInstaller, and loadReport drains the stored diagnostics into a
 * SafeModeReport exactly once.
 */
package com.brivazo.codeblue.guard;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.brivazo.config.ConfigChangeListener;
import com.brivazo.config.ConfigValue;
import com.brivazo.config.KeyPath;
import com.brivazo.codeblue.RepairCallback;
import com.brivazo.codeblue.SafeModeReport;
import com.brivazo.codeblue.util.PatchFiles;
import com.brivazo.codeblue.util.ProcessUtil;
import com.brivazo.codeblue.util.StackTraces;
import com.brivazo.codeblue.hotpatch.HotPatchInstaller;
import com.brivazo.codeblue.manager.DispatchManager;
import com.brivazo.codeblue.service.RepairService;

import org.json.JSONObject;

/**
 * Implements InstallListener so the singleton itself can receive patch results through onMessage,
 * either directly or through the wrapper set in registerHotfixListener.
 */
public class Guarder implements HotPatchInstaller.InstallListener {
    private static final String TAG = "Guarder";

    /**
     * Single preferences file for crash count, safe-mode flags, hot-patch message and report
     * fields; writes mostly use commit so values are on disk before a crashing process dies.
     */
    static final String SAFE_MODE_PREFS = "app_safe_mode";
    /**
     * Holds the count of crashes seen before initDone; reset to 0 by the init timer and by repair.
     */
    static final String APP_INIT_CRASH_KEY = "app_init_crash";
    private RepairCallback repairCallback;
    private SafeModeReport safeModeReport;
    private ConfigValue<String> configEntry;
    SafeModeListener safeModeListener;
    /**
     * Set only by the markInitDoneAfter timer; once true, CrashHandler stops counting and just
     * chains to the previous handler.
     */
    private boolean initDone = false;
    /**
     * Captured when the singleton is built, before CrashHandler.init replaces the default, so init
     * can restore it if setup fails.
     */
    private Thread.UncaughtExceptionHandler defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
    private Context mContext;
    private CrashHandler crashHandler = new CrashHandler();
    /**
     * Last non-empty installer message, persisted by onMessage and reloaded on the next init.
     */
    private String hotPatchMd5 = "";
    private String appName;
    private String salt;
    private String uploadFileUrl;
    private String uploadLogUrl;
    private String hotPatchUrl;
    private int appId;

    /**
     * Report fields filled by loadReport; the boolean defaults match the defaults passed to
     * readBooleanPref (true for the two success flags, false for enterSafeMode).
     */
    private String hotfixInstallError = "";
    private String readWrongVersion = "";
    private String guarderCrash = "";
    private String configCenterMsg = "";
    private boolean removeFilesSuccess = true;
    private boolean deleteFilesSuccess = true;
    private boolean enterSafeMode = false;

    private boolean repairing = false;
    private boolean starting = false;
    private boolean recovering = false;
    /**
     * Bound to the main looper, so the init-done timer runs on the UI thread and fires late if
     * that thread is blocked, lengthening the crash-counting window.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private boolean killByHotfix = false;

    public boolean isKillByHotfix() {
        return killByHotfix;
    }

    public SafeModeReport getReport() {
        return safeModeReport;
    }

    public boolean isRepairing() {
        return repairing;
    }

    public void setRepairing(boolean repairing) {
        this.repairing = repairing;
    }

    public String getAppName() {
        return appName;
    }

    public Guarder setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    public String getSalt() {
        return salt;
    }

    public Guarder setSalt(String salt) {
        this.salt = salt;
        return this;
    }

    public String getUploadFileUrl() {
        return uploadFileUrl;
    }

    public Guarder setUploadFileUrl(String uploadFileUrl) {
        this.uploadFileUrl = uploadFileUrl;
        return this;
    }

    public String getUploadLogUrl() {
        return uploadLogUrl;
    }

    public Guarder setUploadLogUrl(String uploadLogUrl) {
        this.uploadLogUrl = uploadLogUrl;
        return this;
    }

    public String getHotPatchUrl() {
        return hotPatchUrl;
    }

    public Guarder setHotPatchUrl(String hotPatchUrl) {
        this.hotPatchUrl = hotPatchUrl;
        return this;
    }

    public int getAppId() {
        return appId;
    }

    public Guarder setAppId(int appId) {
        this.appId = appId;
        return this;
    }

    public String getHotPatchMd5() {
        return hotPatchMd5;
    }

    public String getReadWrongVersion() {
        return readWrongVersion;
    }

    public void setReadWrongVersion(String readWrongVersion) {
        this.readWrongVersion = readWrongVersion;
    }

    public String getHotfixInstallError() {
        return hotfixInstallError;
    }

    public void setHotfixInstallError(String hotfixInstallError) {
        this.hotfixInstallError = hotfixInstallError;
    }

    public SafeModeListener getSafeModeListener() {
        return safeModeListener;
    }

    public void setSafeModeListener(SafeModeListener safeModeListener) {
        this.safeModeListener = safeModeListener;
    }

    private Guarder() {

    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and JVM class
     * initialisation makes that creation thread-safe.
     */
    private static final class SingletonHolder {
        private static final Guarder INSTANCE = new Guarder();
    }

    public static Guarder getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Step order matters: the crash handler goes in first so failures in later steps are counted,
     * and recovery runs before HotPatchInstaller.init so the data backup happens before a patch is
     * loaded.
     */
    public void init(Context context) {
        try {
            // Other processes, such as the one named with the ":repair" suffix, skip everything,
            // including the crash handler.
            if (ProcessUtil.isMainProcess(context)) {
                crashHandler.init(context);
                mContext = context;
                loadHotPatchMd5(context);
                recoverIfSafe(context);// 首先检测是否需要恢复
                // Temporary registration; registerHotfixListener later replaces it with a wrapper
                // that still delegates to onMessage.
                HotPatchInstaller.getInstance().setListener(Guarder.getInstance());
                // The delay is in seconds: 12 becomes a 12000 ms post.
                markInitDoneAfter(context, 12); //async 标记初始化完成的时间，如果因异常导致奔溃，则此标志不会设置
                HotPatchInstaller.getInstance().init(context);
                initMonitor(context);
                registerHotfixListener(context);
                initHotfixConfig(context);
                cleanTempFiles(context);
            }
        } catch (Throwable ersttt) {
            // Any failure is stored under "guarder_crash" for the next report, the previous
            // exception handler is restored and config listening is stopped; nothing is rethrown,
            // so app startup continues.
            guarderCrash = StackTraces.getStackTrace(ersttt);
            context.getSharedPreferences(Guarder.SAFE_MODE_PREFS, Context.MODE_PRIVATE).edit().putString("guarder_crash",guarderCrash).commit();
            Log.i(TAG,guarderCrash+"--------"+starting);
            Thread.setDefaultUncaughtExceptionHandler(defaultExceptionHandler);
            stopConfigListening(context);
        }
    }


    public void setRepairCallback(RepairCallback repairCallback) {
        this.repairCallback = repairCallback;
    }


    void loadHotPatchMd5(Context context) {
        hotPatchMd5 = context.getSharedPreferences(Guarder.SAFE_MODE_PREFS, Context.MODE_PRIVATE).getString("hotpatchmd5", "");
    }


    /**
     * After delay seconds, resets the crash count and opens the post-startup period; a crash
     * before then leaves the count in place for the next launch.
     */
    public void markInitDoneAfter(final Context context, int delay) {
        final Guarder guarder = this;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                guarder.clearInitCrashCount(context);
                guarder.initDone = true;
            }
        }, delay * 1000);
    }

    void clearInitCrashCount(Context context) {
        context.getSharedPreferences(Guarder.SAFE_MODE_PREFS, Context.MODE_PRIVATE).edit().putInt(APP_INIT_CRASH_KEY, 0).commit();
    }


    /**
     * True when a process named after the package plus ":repair" is running.
     */
    boolean isRepairProcess(Context context) {
        return ProcessUtil.getInstance().isProcessRunning(context, context.getPackageName()+":repair");
    }

    void markSafeMode(Context context) {
        context.getSharedPreferences(Guarder.SAFE_MODE_PREFS, Context.MODE_PRIVATE).edit().putBoolean("safemode", true).commit();
    }

    int getInitCrashCount(Context context) {
        return context.getSharedPreferences(Guarder.SAFE_MODE_PREFS, Context.MODE_PRIVATE).getInt(APP_INIT_CRASH_KEY, 0);
    }

    /**
     * Limit of three: counts 1 and 2 return false, 3 or more return true.
     */
    boolean isCrashLimitReached(Context context) {
        context.getSharedPreferences(Guarder.SAFE_MODE_PREFS, Context.MODE_PRIVATE);
        int count = getInitCrashCount(context);
        return  count >= 3;
    }

    /**
     * Wraps the singleton's onMessage and also sets killByHotfix whenever the installer reports a
     * non-empty message.
     */
    void registerHotfixListener(final Context context) {
        HotPatchInstaller.getInstance().setListener(new HotPatchInstaller.InstallListener() {
            @Override
            public void onMessage(String s) {
                Guarder.this.onMessage(s);
                if (!TextUtils.isEmpty(s)){
                    killByHotfix = true;
                    Log.i(TAG, "kill the process by hotfix is " + killByHotfix);
                }
            }
        });
    }

    /**
     * Backs up data, starts repair, records "enter_safemode" for the report, and only then clears
     * the flag; if a step throws, the flag stays set and recovery is retried on the next init.
     */
    void recoverIfSafe(Context context) {
        try {
            if(isSafeMode(context)) {
                removeFiles(context);
                startRepairService(context);
                setEnterSafeModeFlag(context);
                clearSafeMode(context);
            }
        } catch (Exception e) {

        }
    }

    //监听配置中心的配置
    void initHotfixConfig(final Context context) {
        // Watches config key "hotfix_config"/"data" with an empty-string default; the value is
        // JSON holding "url" and "hashValue".
        configEntry = new ConfigValue<String>("hotfix_config", "data", String.class, "", new ConfigChangeListener() {
            @Override
            public void onChange(KeyPath key, Object oldVal, Object newVal) {
                handleConfigChange(key, (String)oldVal, (String)newVal);
            }

            public void handleConfigChange(KeyPath key, String oldVal, String newVal) {
                try {
                    // An empty value means the config was withdrawn, so the current patch is
                    // marked for deletion instead.
                    if (!TextUtils.isEmpty(newVal)) {
                        Log.i(TAG, "start download hotfix");
                        JSONObject configData = new JSONObject(newVal);
                        if (configData != null) {
                            String url = configData.optString("url");
                            String md5 = configData.optString("hashValue");
                            Log.i(TAG,url);
                            Log.i(TAG,md5);
                            // Saved before validation, so a config lacking url or hash still
                            // leaves a trace in the report.
                            saveHotfixMsg(context,url,md5);
                            // optString yields an empty string for an absent key, so both keys
                            // must be present and non-empty before a patch is applied.
                            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(md5)) {
                                applyHotfix(context, url, md5);
                            }
                        }
                    } else {
                        Log.i(TAG, "houston config is null and remove patch");
                        HotPatchInstaller.getInstance().markPatchForDeletion(context);
                    }
                } catch (Exception e) {
                    // Malformed JSON ends up here, and no patch action is taken.
                    e.printStackTrace();
                }
            }
        });
    }

    void stopConfigListening(Context context) {
        // configEntry is still null if init failed before initHotfixConfig ran.
        if (configEntry != null) {
            configEntry.reset();
        }
    }

    private void applyHotfix(Context context, String url, String md5) {
        if (url != null && md5 != null) {
            // Clears the force flag before handing url and hash to the installer.
            HotPatchInstaller.getInstance().setForceUpdate(false);
            HotPatchInstaller.getInstance().reportLog(context, url, md5);
        }
    }

    void saveHotfixMsg(Context context,String url,String MD5) {
        SharedPreferences sp = context.getSharedPreferences(SAFE_MODE_PREFS, Context.MODE_PRIVATE);
        StringBuilder sb = new StringBuilder();
        // For url "u" and hash "m" the stored text is "hotfixurl>>>uhotfixMD5>>m"; this write uses
        // apply, so unlike the others it is asynchronous.
        sb.append("hotfixurl>>>" + url)
                .append("hotfixMD5>>" + MD5);
        sp.edit().putString("msg_from_configcenter",sb.toString()).apply();
    }


    /**
     * Read, increment, write: a stored 2 becomes 3, which then reaches the limit in
     * isCrashLimitReached.
     */
    void incrementInitCrashCount(Context context) {
        SharedPreferences pref = context.getSharedPreferences(SAFE_MODE_PREFS, Context.MODE_PRIVATE);
        int crashCount = pref.getInt(APP_INIT_CRASH_KEY, 0);
        crashCount ++;
        pref.edit().putInt(APP_INIT_CRASH_KEY, crashCount).commit();
    }

    void cleanTempFiles(Context context) {
        final SharedPreferences sp = context.getSharedPreferences(SAFE_MODE_PREFS, Context.MODE_PRIVATE);
        final String tempPath = "/data/data/" + context.getPackageName() + "/temp";
        // Deletion runs off the calling thread; only failure is persisted, as
        // delete_files_success=false, which loadReport reads once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    deleteFilesSuccess = PatchFiles.deletePath(context, tempPath);
                    if (!deleteFilesSuccess) sp.edit().putBoolean("delete_files_success", false).commit();
                } catch (Throwable exc) {
                    sp.edit().putBoolean("delete_files_success", false).commit();
                }
            }
        }).start();
    }

    /**
     * Every read also resets its key to the default, so each stored diagnostic is reported once; a
     * second call returns defaults unless new values were written in between.
     */
    public SafeModeReport loadReport(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SAFE_MODE_PREFS, Context.MODE_PRIVATE);
        hotfixInstallError = readStringPref(context,"hotfix_install_error",sp);
        readWrongVersion = readStringPref(context,"read_wrong_version",sp);
        guarderCrash = readStringPref(context,"guarder_crash",sp);
        configCenterMsg = readStringPref(context,"msg_from_configcenter",sp);
        removeFilesSuccess = readBooleanPref(context,"remove_files_success",sp,true);
        deleteFilesSuccess = readBooleanPref(context,"delete_files_success",sp,true);
        enterSafeMode = readBooleanPref(context,"enter_safemode",sp,false);
        safeModeReport = new SafeModeReport(hotfixInstallError,readWrongVersion,guarderCrash,configCenterMsg,
                removeFilesSuccess,deleteFilesSuccess,enterSafeMode);
        return safeModeReport;
    }

    private String readStringPref(Context context, String key,SharedPreferences sp) {
        String result;
        try {
            result = sp.getString(key, "");
            // Overwrites the key with an empty string right after reading, so the value is
            // consumed.
            sp.edit().putString(key, "").commit();
        } catch (Exception e) {
            result = "";
        }
        return result;
    }

    private boolean readBooleanPref(Context context, String key,SharedPreferences sp,boolean defaultValue) {
        boolean result;
        try {
            result = sp.getBoolean(key,defaultValue);
            // The default serves both as the fallback and as the reset value written back.
            sp.edit().putBoolean(key, defaultValue).commit();
        } catch (Exception e) {
            result =  defaultValue;
        }
        return result;
    }

    public void markRemoveFilesSuccess(Context context){
        // Changes only the in-memory flag; the stored "remove_files_success" value is left as it
        // is.
        removeFilesSuccess = true;
    }

    void removeFiles(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SAFE_MODE_PREFS, Context.MODE_PRIVATE);
        try {
            // A false result or an exception is persisted as false so the next report shows the
            // backup failure.
            removeFilesSuccess = PatchFiles.getInstance().backupAppData(context);
            if (!removeFilesSuccess)    sp.edit().putBoolean("remove_files_success", false).commit();
        } catch (Exception exc) {
            sp.edit().putBoolean("remove_files_success", false).commit();
        }
    }

    void startRepairService(Context context) {
        // Carries the values from the fluent setters as extras; fields never set arrive as null,
        // or 0 for appid.
        Intent svc = new Intent(context, RepairService.class);
        svc.putExtra("app_name", appName);
        svc.putExtra("salt", salt);
        svc.putExtra("upload_file_url", uploadFileUrl);
        svc.putExtra("upload_log_url", uploadLogUrl);
        svc.putExtra("hot_patch_url", hotPatchUrl);
        svc.putExtra("appid", appId);
        svc.putExtra("guarder",repairCallback);

        context.startService(svc);
    }

    void initMonitor(Context context) {
        DispatchManager.getInstance().initPatchManager(context);
    }

    public void stopMonitor(Context context) {
        DispatchManager.getInstance().initRepairManager(context);
    }

    void markEnterSafeMode(Context context) {
        context.getSharedPreferences("app_safe_mode", Context.MODE_PRIVATE).edit().putBoolean("enter_safe_mode", true).commit();
    }

    void clearSafeMode(Context context) {
        context.getSharedPreferences(SAFE_MODE_PREFS, Context.MODE_PRIVATE).edit().putBoolean("safemode", false).commit();
    }

    void setEnterSafeModeFlag(Context context) {
        context.getSharedPreferences(SAFE_MODE_PREFS, Context.MODE_PRIVATE).edit().putBoolean("enter_safemode", true).commit();
    }

    boolean isSafeMode(Context context) {
        return context.getSharedPreferences(SAFE_MODE_PREFS, Context.MODE_PRIVATE).getBoolean("safemode", false);
    }

    //hotfix sdk的升级结构回调
    @Override
    public void onMessage(String message) {
        //保存该状态
        try {
            // Empty messages are ignored so the previously stored value survives; mContext is set
            // in init before any listener is registered.
            if (!TextUtils.isEmpty(message)) {
                mContext.getSharedPreferences(SAFE_MODE_PREFS, Context.MODE_PRIVATE).edit().putString("hotpatchmd5", message).commit();
            }
        }catch (Exception ex) {

        }
    }


    /**
     * Counts a crash immediately and, once the count is at least 3, kills the process with exit
     * code 10; unlike CrashHandler it neither sets safe mode nor starts repair.
     */
    public void checkCrashLimit(Context context) {
        incrementInitCrashCount(context);
        if (isCrashLimitReached(context)) {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(10);
        }
    }

    /**
     * Resetting the count first gives the next start a fresh window, and the safemode flag makes
     * the next init run recoverIfSafe.
     */
    void repair(Context context) {
        Log.i(TAG, "repair start");
        clearInitCrashCount(context);
        markSafeMode(context);
        startRepairService(context);
    }

    public interface SafeModeListener {
        void onStateChanged(boolean safeMode, boolean repairing);
    }


    static class CrashHandler implements Thread.UncaughtExceptionHandler {
        private Context mContext;
        private Guarder guarder;
        private Thread.UncaughtExceptionHandler mDfltExceptionHandler;
        private static CrashHandler instance;

        CrashHandler() {}

        /**
         * Keeps the previous default handler before replacing it, so every exception can be
         * chained to it.
         */
        void init(Context context) {
            mContext = context;
            guarder = Guarder.getInstance();
            mDfltExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }

        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            try {
                // Crashes after the init timer are neither counted nor repaired and go straight to
                // the previous handler in finally.
                if (guarder.initDone) return;
                if (!ProcessUtil.isMainProcess(mContext)) {
                    return;
                }
                // The repair service is started on every counted crash, before the limit check; on
                // the third crash repair starts it again.
                guarder.startRepairService(mContext);
                guarder.incrementInitCrashCount(mContext);
                if (guarder.isCrashLimitReached(mContext)) {
                    guarder.repair(mContext);
                    // The return still runs finally, so the previous handler always receives the
                    // exception.
                    return;
                }
            } catch (Throwable exc) {
                exc.printStackTrace();
            } finally {
                if (mDfltExceptionHandler != null) {
                    mDfltExceptionHandler.uncaughtException(thread, ex);
                } else {
                    // With no previous handler the process is killed with exit code 10, so the
                    // printStackTrace below runs only if the chained handler returns.
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(10);
                }
                ex.printStackTrace();
            }
        }
    }
}
