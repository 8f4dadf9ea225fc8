/*
 * Static route and file helpers. parseUri splits a URL's raw query itself; the other methods pass
 * straight on to CommonUtils.
 */
package com.ixronex.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Route and file helpers, as CommonUtils does them.
 */
public class AMUtils {

    /** The query parameters of url as they are written, not decoded. */
    public static Map<String, String> parseUri(String url) {
        Map<String, String> params = new HashMap<String, String>();
        // getEncodedQuery keeps percent-escapes, so "?a=%20" maps a to "%20"; a null URL or one
        // with no query gives an empty map.
        String query = url == null ? null : Uri.parse(url).getEncodedQuery();
        if (TextUtils.isEmpty(query)) {
            return params;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            // Splits only at the first '=', so "k=a=b" maps k to "a=b"; a pair such as "=x" has eq
            // 0 and is kept whole as a key with value "". For a repeated name, the last pair wins.
            if (eq > 0) {
                params.put(pair.substring(0, eq), pair.substring(eq + 1));
            } else if (pair.length() > 0) {
                // A bare name such as "flag" maps to ""; empty pieces from "a=1&&b=2" are skipped.
                params.put(pair, "");
            }
        }
        return params;
    }

    /** The query parameters of url, decoded. */
    public static Map<String, String> parseUriDecode(String url) {
        return CommonUtils.parseUrlParamsSafe(url);
    }

    public static Map<String, String> getUriParame(Uri uri) {
        return CommonUtils.parseQueryParams(uri);
    }

    public static String getMediaFilePath(Context context, Uri uri) {
        return CommonUtils.getFilePath(uri);
    }

    public static String getLocalIpAddress() {
        return CommonUtils.getLocalIpAddress();
    }

    public static String getLongTime2DateDesc(long created, long now, boolean withYear) {
        return CommonUtils.formatRelativeTime(created, now, withYear);
    }
}
