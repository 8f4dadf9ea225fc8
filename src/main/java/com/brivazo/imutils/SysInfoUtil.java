/*
 * Static accessors for device and app details: the default locale's language code, the build
 * display string, the device model, the SDK level, and the app's versionName read from the package
 * manager.
 */
package com.brivazo.imutils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import java.util.Locale;

public class SysInfoUtil {

    public SysInfoUtil() {

    }

    /**
     * 获取当前系统语言
     *
     * @return en-英文，zh-中文
     */
    public static String getLoacalLanguage() {
        // "zh" is returned only if reading the default locale throws; otherwise the result is the
        // locale's language code, such as "en".
        String local = "zh";
        try {
            local = Locale.getDefault().getLanguage();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return local;
    }

    /**
     * 获取Android的ROM版本
     */
    public static String getAndroidDisplayVersion() {
        return android.os.Build.DISPLAY;
    }

    /**
     * 获取当前设备的型号
     *
     * @return MODEL 型号
     */
    public static String getAndroidDevices() {
        return android.os.Build.MODEL;
    }

    /**
     * 获取app版本号
     */
    public static String getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            // A lookup failure or an empty versionName both end with "".
            if (!TextUtils.isEmpty(info.versionName))
                return info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取Android版本号
     */
    public static int getAndroidVersion() {
        return android.os.Build.VERSION.SDK_INT;
    }
}
