package com.brivazo.android.executor.util;

/** Settings read from system properties. */
public class SystemConfig {
    /** The property as an int, or the fallback when it is unset or no number. */
    public static int getInt(String key, int fallback) {
        try {
            String value = System.getProperty(key);
            return value == null ? fallback : Integer.parseInt(value.trim());
        } catch (Exception e) {
            return fallback;
        }
    }
}
