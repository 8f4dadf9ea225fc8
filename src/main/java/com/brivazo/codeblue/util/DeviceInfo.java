/*
 * Gathers app, OS and hardware details for reporting. Build fields are returned with null turned
 * into an empty string, and the app version comes from the package manager. The CPU count is the
 * number of numbered cpu entries in the kernel's sysfs directory. All methods are static, so the
 * eagerly created singleton carries no state.
 */
package com.brivazo.codeblue.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.brivazo.hotpatch.BreakPreverified;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

public class DeviceInfo {

    private static DeviceInfo INSTANCE;

    static {
        INSTANCE = new DeviceInfo();
    }

    public static DeviceInfo getInstance() {
        return INSTANCE;
    }

    private DeviceInfo() {
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Each part is followed by a tab, including the last, e.g. "1.0\t10\tvendor\t". A failed
     * version lookup makes the first part the text null.
     */
    public static String describe(Context c) {
        return getAppVersion(c) + "\t"
                + getOsVersion() + "\t"
                + getManufacturer() + "\t";
    }

    public static String getAppVersion(Context context) {
        String versionName = null;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // String.valueOf turns a null versionName into the text "null", so a null return only
            // comes from the lookup throwing.
            versionName = String.valueOf(pInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static String getModel() {
        String result = android.os.Build.MODEL;
        return result == null ? "" : result;
    }

    public static String getOsVersion() {
        String result = android.os.Build.VERSION.RELEASE;
        return result == null ? "" : result;
    }

    public static String getManufacturer() {
        String result = android.os.Build.MANUFACTURER;
        return result == null ? "" : result;
    }

    public static int getCpuCount() {
        int cpuCount = 1;
        try {
            // Matches names like cpu0 or cpu12 but not cpufreq or cpuidle, so only per-core
            // entries are counted.
            class CpuDirFilter implements FileFilter {
                CpuDirFilter() {
                    if (Boolean.FALSE) {
                        try {
                            Class<BreakPreverified> c = BreakPreverified.class;
                        } catch (Throwable e) {
                        }
                    }
                }

                @Override
                public boolean accept(File pathname) {
                    if (Pattern.matches("cpu[0-9]+", pathname.getName())) {
                        return true;
                    }
                    return false;
                }
            }
            File dir = new File("/sys/devices/system/cpu/");
            File[] files = dir.listFiles(new CpuDirFilter());
            // listFiles returns null when the directory can't be read. The length access then
            // throws, and the catch falls back to 1; an empty match list still yields 0.
            cpuCount = files.length;
        } catch (Exception e) {
            cpuCount = 1;
        }
        return cpuCount;
    }

}
