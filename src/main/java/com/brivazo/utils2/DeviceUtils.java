/*
 * Static accessors for the default locale language, build display string, SDK level, device model
 * and the app's version name. The language and version lookups return fallback values instead of
 * throwing.
 */
package com.brivazo.utils2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

public class DeviceUtils {

    /**
     * "zh" is returned only if reading the default locale throws.
     */
    public static String getLanguage2() {
        String language = "zh";
        try {
            Locale locale = Locale.getDefault();
            language = locale.getLanguage();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return language;
    }

    public static String getDisplayVersion() {
        return Build.DISPLAY;
    }

    //androd sdk version
    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * Returns "" when the package lookup throws (including for a null context) or when versionName
     * is null or empty.
     */
    public static String getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);

            if (!TextUtils.isEmpty(packageInfo.versionName)) {
                return packageInfo.versionName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
