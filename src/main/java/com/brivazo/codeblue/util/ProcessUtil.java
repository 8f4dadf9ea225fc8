/*
 * Queries and ends processes through ActivityManager's running-process list and
 * android.os.Process. The lookups match the current pid or a given name against that list. The
 * kill methods end the current process, ask the system to kill this package's background
 * processes, or call killProcess on every listed pid. The singleton is created lazily by a holder
 * class; isMainProcess is static and the instance methods keep no state.
 */
package com.brivazo.codeblue.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;

import com.brivazo.hotpatch.BreakPreverified;

import java.util.List;

/**
 * process tools
 */
public class ProcessUtil {

    /**
     * singleton
     */
    public static ProcessUtil getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private ProcessUtil() {
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {
            }
        }
    }

    /**
     * if current process is main process
     */
    public static boolean isMainProcess(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        // The main process is the one whose name equals the package name, so a process named
        // pkg:remote returns false. A null list or an unlisted pid is treated as the main process
        // and returns true.
        if (processes != null) {
            String packageName = context.getPackageName();
            int myPid = android.os.Process.myPid();
            for (RunningAppProcessInfo info : processes) {
                if (info.pid == myPid) {
                    return packageName.equals(info.processName);
                }
            }
        }
        return true;
    }


    /**
     * if process with given name is currently running
     */
    public boolean isProcessRunning(Context context, String processName) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (RunningAppProcessInfo info : processes) {
            // Exact name match, so a secondary process must be named in full, including any colon
            // suffix.
            if (info.processName.equals(processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * get current running process count
     */
    public int getProcessCount(Context context) {
        int count = 0;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        // Counts the entries of the running-process list one by one, giving its size.
        for (RunningAppProcessInfo info : processes) {
            count++;
        }
        return count;
    }

    /**
     * get name of the current process
     */
    public String getCurrentProcessName(Context context) {
        String processName = null;

        int myPid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Returns null when the current pid isn't in the list.
        for (RunningAppProcessInfo info : activityManager.getRunningAppProcesses()) {
            if (info.pid == myPid) {
                processName = info.processName;
                break;
            }
        }

        return processName;
    }

    /**
     * kill all running app processes
     */
    public void killAllProcesses(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // killProcess only affects processes the caller is allowed to signal, in practice those
        // sharing the app's uid. The current process may be in the list and is killed when the
        // loop reaches it.
        for (RunningAppProcessInfo pid : activityManager.getRunningAppProcesses()) {
            android.os.Process.killProcess(pid.pid);
        }
    }

    /**
     * kill background processes of this package
     */
    public void killBackgroundApps(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Needs the KILL_BACKGROUND_PROCESSES permission and leaves processes in the foreground
        // running.
        activityManager.killBackgroundProcesses(context.getPackageName());
    }

    /**
     * kill current process
     */
    public void killCurrentProcess(Context context) {
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    private static final class InstanceHolder {
        private static final ProcessUtil INSTANCE = new ProcessUtil();

        private InstanceHolder() {
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> c = BreakPreverified.class;
                } catch (Throwable e) {
                }
            }
        }
    }
}
