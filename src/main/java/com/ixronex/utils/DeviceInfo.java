/*
 * Reads device and environment facts from Android: Wi-Fi and Bluetooth hardware addresses,
 * telephony identifiers, whether the active network is Wi-Fi, external storage state, SDK level
 * and whether an executable su binary exists. Apart from getImsi, the getters that need a context
 * take the application from ApplicationHolder, so the deprecated Context-taking overloads ignore
 * their argument and forward. The MAC, IMEI, IMSI and Wi-Fi lookups catch exceptions and fall back
 * to an empty string or false.
 */
package com.ixronex.utils;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.brivazo.hotpatch.BreakPreverified;

import java.io.File;
import java.net.URLEncoder;

public class DeviceInfo {

  private String mDeviceId;
  /**
   * URL-encoded once when the class is initialised, with the single-argument URLEncoder.encode
   * that uses the platform default charset.
   */
  public static final String model = URLEncoder.encode(Build.MODEL);
  public static String systemVersion = URLEncoder.encode(android.os.Build.VERSION.RELEASE);

  DeviceInfo() {
    // Boolean.FALSE unboxes to false, so this block never runs; it only keeps a compile-time
    // reference to BreakPreverified.
    if (Boolean.FALSE) {
      try {
        Class<BreakPreverified> c = BreakPreverified.class;
      } catch (Throwable e1) {
      }
    }
  }

  @Deprecated
  public static String getMacAddressWithContext(Context ctx) {
    return getMacAddress();
  }

  private static String sAppName;

  public static String getMacAddress() {

    String retAddr = "";
    try {
      WifiManager wifi = (WifiManager) ApplicationHolder.getInstance().getApplication()
          .getSystemService(Context.WIFI_SERVICE);
      WifiInfo info = wifi.getConnectionInfo();
      if (info == null || info.getMacAddress() == null) {
        retAddr = "";
      } else {
        // Colons are stripped, so aa:bb:cc:dd:ee:ff becomes aabbccddeeff; a null WifiInfo or
        // address, or any exception, leaves an empty string.
        retAddr = info.getMacAddress().replaceAll(":", "");
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
    return retAddr;
  }

  private String cachedMacAddress;

  @Deprecated
  public static String getImeiWithContext(Context ctx) {
    return getImei();
  }

  public static String getImei() {

    String imei = "";
    try {
      TelephonyManager tm = (TelephonyManager) ApplicationHolder.getInstance().getApplication().getSystemService(Context.TELEPHONY_SERVICE);
      imei = tm.getDeviceId();
      // Only a non-empty id is URL-encoded; a null id is returned as null, while a thrown
      // exception resets the result to an empty string.
      if (!TextUtils.isEmpty(imei)) {
        imei = URLEncoder.encode(imei);
      }
    } catch (Exception e) {
      e.printStackTrace();
      imei = "";
    }
    return imei;

  }

  public static String getImsi(Context ctx) {

    String imsi = "";
    try {
      TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
      // A null subscriber id is passed through unchanged; only a thrown exception leaves the empty
      // default.
      imsi = tm.getSubscriberId();
    } catch (Exception e) {
      e.printStackTrace();
    }

    return imsi;

  }

  @Deprecated
  public static boolean isWifi(Context context) {
    return isWifi();
  }

  /**
   * True only when an active network exists and its type is TYPE_WIFI; a missing manager, no
   * active network or any exception gives false.
   */
  public static boolean isWifi() {
    try {
      ConnectivityManager cm = (ConnectivityManager) ApplicationHolder.getInstance().getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
      if (cm == null) {
        return false;
      } else {
        NetworkInfo ani = cm.getActiveNetworkInfo();
        if (ani == null) {
          return false;
        } else {
          int netType = ani.getType();
          return ConnectivityManager.TYPE_WIFI == netType;
        }
      }

    } catch (Exception e) {
      //ignore
    }

    return false;
  }

  @Deprecated
  static String getBluetoothAddressWithContext(Context context) {
    return getBluetoothAddress();
  }

  static String getBluetoothAddress() {
    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    // Falls back to the text no-blue when there is no default adapter or it reports an empty
    // address, so the result is never null or empty.
    String address = adapter == null ? null : adapter.getAddress();
    if (!TextUtils.isEmpty(address)) {
      return address;
    } else {
      return "no-blue";
    }
  }

  public static boolean hasSDCard() {
    // Only MEDIA_MOUNTED counts; a read-only mount is reported as no card.
    return Environment.getExternalStorageState().equals(Environment
        .MEDIA_MOUNTED);
  }

  public static void setAppName(String appName) {
    sAppName = appName;
  }

  public static String getAppName() {
    // A name set through setAppName wins; while it is null or empty a fixed fallback name is
    // returned.
    if (!TextUtils.isEmpty(sAppName)) {
      return sAppName;
    }
    return "mgj";
  }

  static int getSdkVersion() {
    return Build.VERSION.SDK_INT;
  }

  /**
   * Whether the device is rooted.
   *
   * @return `true` if the device is rooted, `false` otherwise.
   */
  static boolean isRoot() {
    // Checks just these two paths; each must both exist and be executable by this process.
    return isExecutableFile("/system/bin/su")
        || isExecutableFile("/system/xbin/su");
  }

  /**
   * File.canExecute needs API level 9, hence the annotation; a missing file short-circuits to
   * false before canExecute runs.
   */
  @TargetApi(Build.VERSION_CODES.GINGERBREAD)
  private static boolean isExecutableFile(String filePath) {
    File file = new File(filePath);
    return file.exists() && file.canExecute();
  }

}
