/*
 * Typed lookups of launch parameters. queryExtra checks the Intent's extras Bundle first and falls
 * back to a query parameter of the data Uri. Each getter then converts or casts what it finds, and
 * returns the default or null when nothing is found.
 */
package com.brivazo.detail.component.e;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 适用于被Startup直接拉起的页面，一般重要的参数都通过Uri的query key value传入
 */
public class IntentExtras {

    /**
     * 取Int型值
     */
    public static int getIntExtra(Intent intent, String key, int defVal) {
        int result = defVal;

        // A value from the Uri is always a String, so any non-Integer value is parsed: "12" gives
        // 12, while "abc" or "12.5" gives defVal.
        Object obj = queryExtra(intent, key);
        if (obj != null) {
            if (obj instanceof Integer) {
                result = (Integer) obj;
            } else {
                try {
                    result = Integer.parseInt(obj.toString());
                } catch (Exception e) {
                }
            }
        }
        return result;
    }

    /**
     * 取Long值
     */
    public static long getLongExtra(Intent intent, String key, long defVal) {
        long result = defVal;
        Object obj = queryExtra(intent, key);
        if (obj != null) {
            if (obj instanceof Long) {
                result = (Long) obj;
            } else {
                try {
                    result = Long.parseLong(obj.toString());
                } catch (Exception e) {
                }
            }
        }
        return result;
    }

    public static String getStringExtra(Intent intent, String key,
                                        String defVal) {
        String result = defVal;
        Object obj = queryExtra(intent, key);
        // Only String values count, so an Integer stored under the key yields defVal.
        if (obj != null && obj instanceof String) {
            result = obj.toString();
        }
        return result;
    }

    /**
     * 取Serializable值
     */
    public static <T extends Serializable> T getSerializableExtra(Intent intent,
                                                                  String key) {
        T result = null;
        Object obj = queryExtra(intent, key);
        if (obj != null) {
            // The cast is unchecked, so a value of another type fails with ClassCastException only
            // where the caller uses it as T.
            result = (T) obj;
        }
        return result;
    }

    public static <T extends Parcelable> T getParcelableExtra(Intent intent,
                                                              String key) {
        T result = null;
        Object obj = queryExtra(intent, key);
        if (obj != null) {
            result = (T) obj;
        }
        return result;
    }

    private static Object queryExtra(Intent intent, String key) {
        Object result = null;

        // 1st, Bundle exist ?
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // An extra that is present but null is treated as missing, so the Uri is still tried.
            result = bundle.get(key);
            if (result != null) {
                return result;
            }
        }

        // 2nd, Try as Uri ?
        Uri uri = intent.getData();
        if (uri != null) {
            try {
                // getQueryParameter throws UnsupportedOperationException for a non-hierarchical
                // Uri; in that case the result stays null.
                result = uri.getQueryParameter(key);
            } catch (Exception e) {
            }
        }
        return result;
    }
}
