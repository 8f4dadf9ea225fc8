package com.brivazo.mwpsdk.util;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class CommonUtil {
    /** The header's value, its name matched without regard to case. */
    public static String getHeaderValue(Map<String, String> headers, String name) {
        if (headers == null || name == null) {
            return null;
        }
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            if (name.equalsIgnoreCase(entry.getKey())) {
                return entry.getValue();
            }
        }
        return null;
    }

    /** The bytes of the names and values together. */
    public static long calculateMapSize(Map<String, String> map) {
        long size = 0;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            size += entry.getKey() == null ? 0 : entry.getKey().getBytes().length;
            size += entry.getValue() == null ? 0 : entry.getValue().getBytes().length;
        }
        return size;
    }

    /** An HTTP date (Last-Modified) in seconds since 1970, 0 where it can't be read. */
    public static long convertTimeFormatGMT2Long(String date) {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            return format.parse(date).getTime() / 1000;
        } catch (Exception e) {
            return 0;
        }
    }
}
