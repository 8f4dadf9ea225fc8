package com.bellano.api;

import android.net.Uri;
import android.text.TextUtils;

import com.ixronex.net.AMRequest;
import com.ixronex.net.AMRequestListener;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Small rules of the API client.
 */
final class Utils {

    private static final Pattern NET_ERROR = Pattern.compile("(net::[A-Z_]+|[A-Za-z]+(Exception|Error))");

    private Utils() {
    }

    /** Whether the remote-call SDK (MWP) is in the app. */
    static boolean hasMwp() {
        try {
            Class.forName("com.brivazo.mwpsdk.adapter.MWPRequestManager");
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /** Whether the URL pages with an "mbook" cursor, whose answers are cached only on request. */
    static boolean hasMbook(String url) {
        return url != null && url.contains("mbook");
    }

    static boolean isHttpsScheme(String url) {
        return url != null && "https".equalsIgnoreCase(Uri.parse(url).getScheme());
    }

    /** 5xx: the server failed. */
    static boolean isServerFailure(int code) {
        return code >= 500 && code < 600;
    }

    /** The size in characters of the parameters as a query. */
    static long calculateMapSize(Map<String, String> params) {
        long size = 0;
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                size += (entry.getKey() == null ? 0 : entry.getKey().length())
                        + (entry.getValue() == null ? 0 : entry.getValue().length()) + 2;
            }
        }
        return size;
    }

    /** The name of the network failure in msg ("net::ERR_TIMED_OUT", "UnknownHostException"), or "". */
    static String getNetworkExceptionKeyword(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return "";
        }
        Matcher matcher = NET_ERROR.matcher(msg);
        return matcher.find() ? matcher.group(1) : "";
    }

    static void addHeaders(Map<String, String> headers, AMRequest.Builder builder) {
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.addHeader(header.getKey(), header.getValue());
            }
        }
    }

    /** Records the facts of the answer in event. */
    static AMRequestListener newRequestListener(final NetworkEvent event, final boolean isPost) {
        return new AMRequestListener() {
            @Override
            public void onResponse(int statusCode, Map<String, String> headers, long networkTimeMs, int size) {
                event.mSysCode = statusCode;
                event.mResponseHeaders = headers;
                event.mResponseSize = size;
                event.mRequestStop = System.currentTimeMillis();
                event.newRequestEndTime = event.mRequestStop;
                event.newRequestStartTime = event.mRequestStop - networkTimeMs;
            }
        };
    }
}
