/*
 * Gathers device and app facts for a crash report from system services, the package manager,
 * settings and the file system, through one eagerly made instance. Many lookups return an empty
 * string, "none" or a fallback instead of throwing when a service or value is missing.
 */
package com.brivazo.mgacra.device;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.File;
import java.security.MessageDigest;
import java.util.List;

/** What a crash report tells of the device and the app. */
public class DeviceInfo {
    private static final DeviceInfo INSTANCE = new DeviceInfo();

    public static DeviceInfo getInstance() {
        return INSTANCE;
    }

    /** A new key for each report: the time and a random part. */
    public String getStackTraceFileName() {
        // The random part runs from 0 to 99999, for example stack-<millis>-4821.stacktrace.
        return "stack-" + System.currentTimeMillis() + "-" + (int) (Math.random() * 100000) + ".stacktrace";
    }

    public String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                // Masking with 0xff keeps negative bytes positive, and %02x pads each to two
                // digits, so the hash is 32 lowercase hex characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // An unavailable digest or encoding gives an empty string instead of an exception.
            return "";
        }
    }

    /** The channel named in the manifest's meta-data "channel", else "". */
    public String getChannelName(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // metaData is null when the manifest has no meta-data; toString also turns a numeric
            // channel value into text.
            Object channel = info.metaData == null ? null : info.metaData.get("channel");
            return channel == null ? "" : channel.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID may be null, which becomes an empty string.
        return id == null ? "" : id;
    }

    public String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    /** "1.2.3.1065" gives "1.2.3". */
    public String getBaseVersionName(String fullVersionName) {
        int last = fullVersionName.lastIndexOf('.');
        // The base is cut only when there are at least two dots: "1.2" has its first and last dot
        // both at 1, so it comes back whole, as does a name with no dot (-1 and -1).
        return fullVersionName.indexOf('.') < last ? fullVersionName.substring(0, last) : fullVersionName;
    }

    /** "1.2.3.1065" gives "1065". */
    public String getBuildFromVersionName(String fullVersionName) {
        int last = fullVersionName.lastIndexOf('.');
        // With fewer than two dots there is no build part, so "1.2" gives an empty string.
        return fullVersionName.indexOf('.') < last ? fullVersionName.substring(last + 1) : "";
    }

    public boolean isRoot() {
        return new File("/system/bin/su").exists() || new File("/system/xbin/su").exists();
    }

    public boolean isAppInForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Matches this process by its pid; a process that is not listed, or a null list,
                // counts as not in the foreground.
                if (process.pid == android.os.Process.myPid()) {
                    return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }

    public String getCurrentProcessName(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == android.os.Process.myPid()) {
                    return process.processName;
                }
            }
        }
        // Falls back to the package name, the default process name, when the pid is not found.
        return context.getPackageName();
    }

    public String getMccMnc(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = manager == null ? null : manager.getSimOperator();
        // Gives the SIM operator's MCC and MNC digits, or an empty string when there is no
        // telephony service or no operator.
        return operator == null ? "" : operator;
    }

    public String getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // Without an active network this gives "none", otherwise the type name such as WIFI or
        // MOBILE.
        return info == null ? "none" : info.getTypeName();
    }

    /** Width x height in pixels. */
    public String getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    /** Bytes. */
    public long getTotalMemory(Context context) {
        return memoryInfo(context).totalMem;
    }

    /** Bytes. */
    public long getAvailableMemory(Context context) {
        return memoryInfo(context).availMem;
    }

    private static ActivityManager.MemoryInfo memoryInfo(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info;
    }

    /** Bytes. */
    public long getTotalInternalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // The product is taken in long, so 1,000,000 blocks of 4096 bytes give 4,096,000,000
        // bytes, past the int range.
        return stat.getBlockCountLong() * stat.getBlockSizeLong();
    }

    /** Bytes. */
    public long getAvailableInternalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Counts only the blocks available to the app, times the block size.
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }
}
