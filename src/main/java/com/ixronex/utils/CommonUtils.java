package com.ixronex.utils;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Helpers that screens share: the parameters of a route, file paths, times, leaving the app.
 */
public class CommonUtils {

    /** The query parameters of url, decoded. */
    public static Map<String, String> parseUrlParams(String url) {
        return parseQueryParams(Uri.parse(url));
    }

    /** As parseUrlParams, and an empty map for an empty or broken URL. */
    public static Map<String, String> parseUrlParamsSafe(String url) {
        try {
            return TextUtils.isEmpty(url) ? new HashMap<String, String>() : parseUrlParams(url);
        } catch (Exception e) {
            return new HashMap<String, String>();
        }
    }

    public static Map<String, String> parseQueryParams(Uri uri) {
        Map<String, String> params = new HashMap<String, String>();
        if (uri == null || !uri.isHierarchical()) {
            return params;
        }
        for (String name : uri.getQueryParameterNames()) {
            String value = uri.getQueryParameter(name);
            params.put(name, value == null ? "" : value);
        }
        return params;
    }

    /** The file behind a content:// or file:// URI, or null. */
    public static String getFilePath(Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Context context = ApplicationHolder.getInstance().getApplication();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * How long ago created was, both in seconds: "just now", minutes, hours, days up to a week,
     * then the date (with its year when withYear).
     */
    public static String formatRelativeTime(long created, long now, boolean withYear) {
        long ago = Math.max(0, now - created);
        if (ago < 60) {
            return "just now";
        } else if (ago < 3600) {
            return (ago / 60) + " min ago";
        } else if (ago < 86400) {
            return (ago / 3600) + " h ago";
        } else if (ago < 7 * 86400) {
            return (ago / 86400) + " d ago";
        }
        return new SimpleDateFormat(withYear ? "yyyy-MM-dd" : "MM-dd", Locale.US).format(new Date(created * 1000));
    }

    /** Closes the screen and ends the app's process. */
    public static void finishAndKill(Activity activity) {
        activity.finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /** The device's first non-loopback IPv4 address, or "". */
    public static String getLocalIpAddress() {
        try {
            for (NetworkInterface face : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(face.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            return "";
        }
        return "";
    }
}
