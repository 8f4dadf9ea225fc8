/*
 * Installs itself as the process-wide uncaught-exception handler and records, in private shared
 * preferences, whether a crash passed through code in the leak-catcher package. On a later launch
 * of the same app version, that record lets the leak watcher be switched off. init must run first,
 * because it supplies the context that the other two methods read and captures the prior handler
 * that each crash is passed on to. checkShouldDisable reads the stored flag, disables LeakWatcher
 * when the flag is set, and resets it when the version name changes; uncaughtException is what
 * sets it.
 */
package com.brivazo.leakcatcher.lib.monitor;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.leakcatcher.lib.LeakCatcherConfig;
import com.brivazo.leakcatcher.lib.log.LeakLog;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String KEY_VERSION = (CrashHandler.class.getSimpleName() + "Version Name");
    private static final String className = CrashHandler.class.getName();
    private static CrashHandler instance = null;
    /**
     * A stack frame whose text contains this package name counts as leak-catcher code.
     */
    private static final String packageName = LeakCatcherConfig.class.getPackage().getName();
    private static final String shouldDisableKey = (CrashHandler.class.getSimpleName() + "shouldDisable");
    private Context context;
    private Thread.UncaughtExceptionHandler defaultHandler;
    private SharedPreferences preferences;
    /**
     * Copied from preferences by checkShouldDisable; once true, later crashes go straight to the
     * previous handler without any scan.
     */
    private boolean shouldDisable = false;

    private CrashHandler() {
        // Hotpatch marker, never executed
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    public static CrashHandler getInstance() {
        if (instance == null) {
            synchronized (CrashHandler.class) {
                if (instance == null) {
                    instance = new CrashHandler();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        // The handler that was in place before this one is kept, so every crash still reaches it
        // after the scan.
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public boolean checkShouldDisable() {
        boolean disable;
        this.preferences = this.context.getSharedPreferences(className, Context.MODE_PRIVATE);
        String storedVersion = this.preferences.getString(KEY_VERSION, "");
        String versionName = "default";
        PackageManager packageManager = this.context.getPackageManager();
        try {
            versionName = packageManager.getPackageInfo(this.context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Example: stored 1.2 and current 1.2, so the saved flag decides; stored 1.2 and current
        // 1.3, so the version is rewritten and the flag reset to false, giving the new version a
        // fresh start.
        if (storedVersion.equals(versionName)) {
            this.shouldDisable = this.preferences.getBoolean(shouldDisableKey, false);
            if (this.shouldDisable) {
                LeakWatcher.getInstance().disable();
                disable = true;
            } else {
                disable = false;
            }
        } else {
            this.preferences.edit().putString(KEY_VERSION, versionName).apply();
            this.preferences.edit().putBoolean(shouldDisableKey, false).apply();
            disable = false;
        }
        return disable;
    }

    public void uncaughtException(Thread thread, Throwable th) {
        if (this.shouldDisable) {
            this.defaultHandler.uncaughtException(thread, th);
            return;
        }
        if (this.preferences == null) {
            this.preferences = this.context.getSharedPreferences(className, Context.MODE_PRIVATE);
        }
        StackTraceElement[] stackTrace = th.getStackTrace();
        // Every frame of the thrown exception is scanned until the first match. commit, unlike
        // apply, writes synchronously, so the flag is saved before the previous handler runs.
        if (stackTrace != null && stackTrace.length > 0) {
            int i = 0;
            while (true) {
                if (i >= stackTrace.length) {
                    break;
                }
                LeakLog.d("stack elements: i " + th.getStackTrace()[i].toString());
                if (stackTrace[i].toString().contains(packageName)) {
                    this.preferences.edit().putBoolean(shouldDisableKey, true).commit();
                    break;
                }
                i++;
            }
            Throwable cause = th.getCause();
            if (cause != null) {
                StackTraceElement[] causeStackTrace = cause.getStackTrace();
                if (causeStackTrace != null) {
                    int i2 = 0;
                    // Only the first three frames of the direct cause are checked, and only when
                    // the top-level trace had frames. Example: a match in cause frame 2 sets the
                    // flag; a match in frame 4 does not.
                    while (i2 < causeStackTrace.length && i2 < 3) {
                        LeakLog.d("cause stack = " + i2 + causeStackTrace[i2]);
                        if (causeStackTrace[i2].toString().contains(packageName)) {
                            this.preferences.edit().putBoolean(shouldDisableKey, true).commit();
                            break;
                        }
                        i2++;
                    }
                }
            }
        }
        this.defaultHandler.uncaughtException(thread, th);
    }
}
