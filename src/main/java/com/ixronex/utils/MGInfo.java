package com.ixronex.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Facts about the app and the device: version, ids, channel, the network in use.
 */
public class MGInfo {

    /** Network classes, as getCurrentNetworkClass answers. */
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_2G = 2;
    public static final int NETWORK_3G = 3;
    public static final int NETWORK_4G = 4;

    private static Context context() {
        return ApplicationHolder.getInstance().getApplication();
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getVersionName() {
        return getVersionName(context());
    }

    public static int getVersionCode() {
        return getVersionCode(context());
    }

    /** The version name of the app that context belongs to ("" when unknown). */
    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /** The version code of the app that context belongs to (0 when unknown). */
    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /** The version as the server compares it: the first three numbers, each kept to two digits ("1.2.3.1065" -> "10203"). */
    public static String normalizeVersion(String version) {
        if (TextUtils.isEmpty(version)) {
            return "";
        }
        String[] parts = version.split("\\.");
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            int n = 0;
            try {
                n = i < parts.length ? Integer.parseInt(parts[i].replaceAll("\\D.*", "")) : 0;
            } catch (NumberFormatException e) {
                n = 0;
            }
            out.append(i == 0 ? String.valueOf(n) : String.format("%02d", n % 100));
        }
        return out.toString();
    }

    public static String getDeviceId() {
        return getDeviceId(context());
    }

    /** A stable id of this device: ANDROID_ID, else the id of this install. */
    public static String getDeviceId(Context context) {
        String id = null;
        try {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            id = null;
        }
        if (TextUtils.isEmpty(id)) {
            id = getLegacyDeviceIdWithContext(context);
        }
        return id;
    }

    public static String getLegacyDeviceId() {
        return getLegacyDeviceIdWithContext(context());
    }

    /** The old id: the IMEI, else the MAC address, else an id made once for this install. */
    public static String getLegacyDeviceIdWithContext(Context context) {
        String id = DeviceInfo.getImei();
        if (TextUtils.isEmpty(id)) {
            id = DeviceInfo.getMacAddress();
        }
        if (TextUtils.isEmpty(id)) {
            id = installId();
        }
        return id;
    }

    /** A random id made once for this install and kept in the preferences. */
    private static String installId() {
        MGPreferenceManager prefs = MGPreferenceManager.getInstance();
        String id = prefs.getString("key_install_id");
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            prefs.setString("key_install_id", id);
        }
        return id;
    }

    public static String getDeviceInfo() {
        return DeviceInfo.model;
    }

    public static String getDeviceStateString() {
        return DeviceInfo.systemVersion;
    }

    public static String getDeviceProperty() {
        return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
    }

    public static boolean isRoot() {
        return DeviceInfo.isRoot();
    }

    public static String getSimOperatorName(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String name = tm == null ? null : tm.getSimOperatorName();
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getWeixinId() {
        return metaData("key_wx_appid");
    }

    public static String getQQId() {
        return metaData("key_qq_appid");
    }

    public static String getWeiboId() {
        return metaData("key_wb_appid");
    }

    private static String metaData(String key) {
        String value = MetaDataUtils.getMetaDataString(key);
        return value == null ? "" : value;
    }

    /** The channel the app was installed from. */
    public static String getSource(Context context) {
        return getSourceWithContext(context);
    }

    public static String getSourceWithContext(Context context) {
        return ApkChannel.getChannel();
    }

    /** The channel of the first install, kept from the first start on. */
    public static String getFirstSource() {
        MGPreferenceManager prefs = MGPreferenceManager.getInstance();
        String first = prefs.getString("key_first_source");
        if (TextUtils.isEmpty(first)) {
            first = ApkChannel.getChannel();
            prefs.setString("key_first_source", first);
        }
        return first;
    }

    /** The promotion channel that a CPS link registered, "" when none did. */
    public static String getCpsChannel() {
        return MGPreferenceManager.getInstance().getString("cps_channle_key");
    }

    /** Whether the app is in the foreground. */
    public static boolean isEnabled() {
        return ForegroundChecker.getInstance().isForeground();
    }

    public static boolean isWifi() {
        return DeviceInfo.isWifi();
    }

    public static boolean isNetworkConnected() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    public static int getNetworkClass() {
        return getCurrentNetworkClass();
    }

    /** NETWORK_NONE, NETWORK_WIFI, or the class of the mobile network: NETWORK_2G, _3G or _4G. */
    public static int getCurrentNetworkClass() {
        NetworkInfo info = activeNetwork();
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_WIFI;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NETWORK_4G;
            default:
                return NETWORK_3G;
        }
    }

    private static NetworkInfo activeNetwork() {
        try {
            ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }
}
