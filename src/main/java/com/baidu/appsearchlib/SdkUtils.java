/*
 * Static helpers for the tracker: time in whole seconds, device and app fields read from Android
 * system services and the package manager, an MD5 hex digest, and AES/CBC decryption keyed from
 * SdkConstants.PASSWORD. Several methods catch exceptions, print them and return a fallback such
 * as null, an empty string or "0".
 */
package com.baidu.appsearchlib;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SdkUtils {

    /**
     * The password text is padded with NUL characters or cut to 16 characters, then UTF-8 encoded,
     * giving 16 bytes for ASCII text; a null password is treated as empty.
     */
    private static SecretKeySpec buildKey(final String password) {
        String pwd = password;
        if (pwd == null) {
            pwd = "";
        }

        final StringBuffer key = new StringBuffer(16);
        key.append(pwd);
        while (key.length() < 16) {
            key.append("\0");
        }
        if (key.length() > 16) {
            key.setLength(16);
        }
        byte[] rawKey = null;
        try {
            rawKey = key.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        return new SecretKeySpec(rawKey, "AES");
    }

    /**
     * 使用AES方式解密
     * 
     * @param contentBase64
     * @return
     * @throws Exception
     */
    public static String decrypt(String contentBase64) throws Exception {
        // Base64 text is decoded, decrypted with the fixed IV and read as UTF-8; NoPadding means
        // the input must be a multiple of 16 bytes and nothing is stripped from the plaintext, and
        // any failure returns null.
        String content = null;
        try {
            String password = SdkConstants.PASSWORD;
            byte[] enContent = Base64.decode(contentBase64, Base64.DEFAULT);
            final Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, buildKey(password), new IvParameterSpec(SdkConstants.AES_IV.getBytes()));
            byte[] result = cipher.doFinal(enContent);
            content = new String(result, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    /*
     * 32位小写
     */
    public static String md5Hex(String message) {
        // Yields 32 lowercase hex digits from the message's default-charset bytes; a byte with
        // high nibble 0 gets a leading 0, so 0x0a becomes 0a while 0xab stays ab.
        byte[] md5 = null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            md5 = messageDigest.digest(message.getBytes());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        StringBuilder builder = new StringBuilder(8 * 5);
        for (byte b : md5) {
            int i = (b & 0xFF) >> 4;

            if (i == 0) {
                builder.append("0").append(Integer.toHexString(b & 0xFF));
            } else {
                builder.append(Integer.toHexString(b & 0xFF));
            }
        }

        return builder.toString();
    }

    /**
     * 获取当前时间戳
     * 
     * @return
     */
    public static long getTime() {
        // Every duration and timestamp in the tracker uses this seconds unit.
        return System.currentTimeMillis() / 1000;
    }

    public static String getSdkVersion() {
        // The API level number as text.
        return Build.VERSION.SDK_INT + "";
    }

    /**
     * 获取设备型号
     * 
     * @return
     */
    public static String getDeviceModel() {
        return Build.MODEL == null ? "unknown" : Build.MODEL;
    }

    /**
     * 获取应用版本
     * 
     * @param context
     * @return
     */
    public static String getAppVersion(Context context) {
        // Falls back to "0" when package info can't be read.
        PackageInfo packageInfo = getPackageInfo(context);
        return packageInfo == null ? "0" : packageInfo.versionName;
    }

    /**
     * 获取设备ID，优先取IMEI，为空再取wifi mac。
     * 
     * @param context
     * @return
     */
    public static String getDeviceId(Context context) {
        // Returns an empty string when neither value is available or a lookup throws.
        StringBuilder output = new StringBuilder();
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String s = telephonyManager.getDeviceId();

            if (!isEmpty(s)) {
                output.append(s);
            } else {
                WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                s = wifi.getConnectionInfo().getMacAddress();
                if (!isEmpty(s)) {
                    output.append(s);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return output.toString();
    }

    public static PackageInfo getPackageInfo(Context context) {
        PackageInfo packageInfo = null;
        // Looks up this app's own package with no extra flags; returns null on failure.
        PackageManager packageManager = context.getPackageManager();
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageInfo;
    }

    public static boolean isEmpty(String s) {
        // True for null or the empty string only; whitespace counts as non-empty.
        return (s == null || s.equals("")) ? true : false;
    }

    public static String getPackageName(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        // Takes the name from the package info rather than directly from the Context.
        return packageInfo.packageName;
    }
}
