/*
 * Static wrappers over Context.getSharedPreferences in MODE_PRIVATE, where each call names the
 * preferences file it uses. Writes go through commit(), which writes synchronously and returns
 * whether the write succeeded. The getters without a default fall back to false, -1 or an empty
 * string when the key is missing, while the WithDefault variants return the caller's value. Only
 * putBoolean checks for a null context.
 */
package com.brivazo.im.libs.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsHelper {

    /**
     * A null context returns false and writes nothing; every other method here requires a non-null
     * context.
     */
    public static boolean putBoolean(Context context, String fileName, String key, boolean b) {
        if (context != null) {
            return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putBoolean(key, b).commit();
        }
        return false;
    }

    /**
     * commit blocks the calling thread until the value is written and returns whether it
     * succeeded, as do every put method, removeKey and clearAll.
     */
    public static boolean putInt(Context context, String fileName, String key, int i) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, i);
        return editor.commit();
    }

    public static boolean putLong(Context context, String fileName, String key, long i) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(key, i);
        return editor.commit();
    }

    public static boolean putFloat(Context context, String fileName, String key, float i) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putFloat(key, i);
        return editor.commit();
    }

    /**
     * Passing a null value to SharedPreferences putString removes the key instead of storing null.
     */
    public static boolean putString(Context context, String fileName, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        return editor.commit();
    }

    /**
     * A missing key gives false, which looks the same as a stored false; use containsKey or
     * getBooleanWithDefault when the difference matters.
     */
    public static boolean getBoolean(Context context, String fileName, String key) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return sp.getBoolean(key, false);
    }

    public static boolean getBooleanWithDefault(Context context, String fileName, String key, boolean defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return sp.getBoolean(key, defaultValue);
    }

    public static int getInt(Context context, String fileName, String key) {
        // -1 means either a missing key or a stored -1; a key stored with another type makes
        // SharedPreferences throw ClassCastException.
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return sp.getInt(key, -1);
    }

    public static int getIntWithDefault(Context context, String fileName, String key, int defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return sp.getInt(key, defaultValue);
    }

    public static long getLong(Context context, String fileName, String key) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        // As in getInt, -1 means either a missing key or a stored -1.
        return sp.getLong(key, -1);
    }

    public static long getLongWithDefault(Context context, String fileName, String key, long defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return sp.getLong(key, defaultValue);
    }

    public static float getFloat(Context context, String fileName, String key) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        // As in getInt, -1.0 means either a missing key or a stored -1.0.
        return sp.getFloat(key, -1);
    }

    public static float getFloatWithDefault(Context context, String fileName, String key, float defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return sp.getFloat(key, defaultValue);
    }

    public static String getString(Context context, String fileName, String key) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        // An empty string is returned for a missing key, so it looks the same as a stored empty
        // string.
        return sp.getString(key, "");
    }

    /**
     * defaultValue is returned only when the key is absent, and it may be null.
     */
    public static String getStringWithDefault(Context context, String fileName, String key, String defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return sp.getString(key, defaultValue);
    }

    /**
     * Removing a key that is absent still commits and reports the commit result.
     */
    public static boolean removeKey(Context context, String fileName, String key) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        return editor.commit();
    }

    /**
     * Removes every key in this one named file; other preference files are left unchanged.
     */
    public static boolean clearAll(Context context, String fileName) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        return editor.commit();
    }

    /**
     * Tells a missing key apart from a stored value that equals a getter's fallback.
     */
    public static boolean containsKey(Context context, String fileName, String key) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return sp.contains(key);
    }

}
