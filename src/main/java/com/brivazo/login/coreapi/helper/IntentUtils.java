/*
 * Reads typed values from an Intent by looking each key up in three places in turn: the data URI's
 * query string, the extras bundle, and a Map extra stored under KEY_PARAMS. The typed getters then
 * parse or cast the found value. A missing source or a null intent yields the default or null
 * instead of an exception. getBoolean alone skips that chain: it reads only the URI when one is
 * present, and otherwise the extras.
 */
package com.brivazo.login.coreapi.helper;

import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import java.io.Serializable;
import java.util.Map;

public class IntentUtils {

    /**
     * Extra name of a Map of parameters, searched last by getValue.
     */
    private static final String KEY_PARAMS = "mg2uri_key_params";

    /**
     * The found value's text is parsed, so a String "5" from the URI and an Integer 5 extra both
     * give 5; a null value, "5.0" or "abc" leaves defValue.
     */
    public static int getInt(Intent intent, String key, int defValue) {
        Object value = getValue(intent, key);
        try {
            defValue = Integer.parseInt(value.toString());
        } catch (Exception e) {
            // 解析失败时使用默认值
        }
        return defValue;
    }

    public static long getLong(Intent intent, String key, long defValue) {
        Object value = getValue(intent, key);
        try {
            // A value outside the long range also fails parsing and keeps defValue.
            defValue = Long.parseLong(value.toString());
        } catch (Exception e) {
            // 解析失败时使用默认值
        }
        return defValue;
    }

    public static String getString(Intent intent, String key, String defValue) {
        Object value = getValue(intent, key);
        // Only real String values are returned; an Integer extra yields defValue rather than its
        // text.
        return value != null && value instanceof String ? value.toString() : defValue;
    }

    public static boolean getBoolean(Intent intent, String key, boolean defValue) {
        // A data URI makes the extras ignored even when the key is absent from its query, and the
        // KEY_PARAMS map is never consulted here.
        if (intent != null) {
            Uri data = intent.getData();
            if (data != null) {
                defValue = data.getBooleanQueryParameter(key, defValue);
            } else {
                defValue = intent.getBooleanExtra(key, defValue);
            }
        }
        return defValue;
    }

    public static <T extends Serializable> T getSerializable(Intent intent, String key) {
        Object value = getValue(intent, key);
        if (value != null) {
            try {
                // Any Serializable passes, including a String from the URI query; the cast to T is
                // unchecked, so a wrong subtype only fails where the caller uses the result.
                Serializable serializable = (Serializable) value;
                return (T) serializable;
            } catch (Exception e) {
                Log.w("unpack", "Unexpected type for " + key + ":" + String.valueOf(value.getClass()));
            }
        }
        return null;
    }

    public static <T extends Parcelable> T getParcelable(Intent intent, String key) {
        Object value = getValue(intent, key);
        if (value != null) {
            try {
                // URI query values are Strings, which are not Parcelable, so they are logged and
                // give null here.
                Parcelable parcelable = (Parcelable) value;
                return (T) parcelable;
            } catch (Exception e) {
                Log.w("unpack", "Unexpected type for " + key + ":" + String.valueOf(value.getClass()));
            }
        }
        return null;
    }

    /**
     * 依次从 uri 参数、extras、参数 map 中取值
     */
    private static Object getValue(Intent intent, String key) {
        Object value = null;
        try {
            // A null intent or a missing data URI throws here; the exception is swallowed and the
            // search moves on.
            value = intent.getData().getQueryParameter(key);
        } catch (Exception e) {
            // 没有 uri 时继续从 extras 中取
        }
        // An empty query value counts as missing, so "?id=" falls through to the extras.
        if (value == null || TextUtils.isEmpty(value.toString())) {
            try {
                value = intent.getExtras().get(key);
            } catch (Exception e) {
                // 没有 extras 时继续从参数 map 中取
            }
            if (value == null || TextUtils.isEmpty(value.toString())) {
                try {
                    // The KEY_PARAMS extra must be a Map; if it is absent or of another type,
                    // value keeps what was found so far, possibly an empty string.
                    value = ((Map) intent.getSerializableExtra(KEY_PARAMS)).get(key);
                } catch (Exception e) {
                    // 没有参数 map 时返回空
                }
            }
        }
        return value;
    }
}
