/*
 * Builds request URLs and digests text. A parameter map or a single data value is appended as a
 * query string, with every part URL-encoded as UTF-8, and md5 returns the lower-case hex MD5 of a
 * string.
 */
package com.brivazo.mwpsdk.util;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Map;

public class NetworkUtils {

    /** The base url with the parameters appended as an encoded query. */
    public static String createUrl(String baseUrl, Map<String, String> params) {
        StringBuilder sb = new StringBuilder(baseUrl);
        if (params != null && !params.isEmpty()) {
            sb.append(baseUrl.contains("?") ? '&' : '?');
            boolean first = true;
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (!first) {
                    sb.append('&');
                }
                first = false;
                // encode turns a null key or value into an empty string, so a null value gives
                // "key="; parameters appear in the map's iteration order.
                sb.append(encode(entry.getKey(), "utf-8")).append('=').append(encode(entry.getValue(), "utf-8"));
            }
        }
        return sb.toString();
    }

    public static URL createURL(String baseUrl, String data) {
        try {
            // A null data leaves the base unchanged; otherwise data becomes the single parameter
            // "data".
            return new URL(data == null ? baseUrl : baseUrl + (baseUrl.contains("?") ? "&" : "?") + "data=" + encode(data, "utf-8"));
        } catch (MalformedURLException e) {
            // The checked MalformedURLException is rethrown unchecked, so a bad base reaches
            // callers as IllegalArgumentException.
            throw new IllegalArgumentException(e);
        }
    }

    public static String encode(String value, String charset) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, charset);
        } catch (Exception e) {
            // If encoding fails, for example on an unsupported charset, the raw value is returned
            // unencoded.
            return value;
        }
    }

    /** The lower-case hex MD5 of the UTF-8 bytes. */
    public static String md5(String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff makes the byte unsigned, so -1 prints as "ff", and %02x pads to two
                // digits; 16 digest bytes give 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure gives null, the same as a null input.
            return null;
        }
    }
}
