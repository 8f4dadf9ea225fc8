package com.brivazo.login.component.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;

/**
 * The address that the theme gives under an attribute, or the fallback when it gives none.
 */
public class LoginLinks {

    public static String resolveUrl(Context context, int attr, String fallback) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        return TextUtils.isEmpty(value.string) ? fallback : value.string.toString();
    }
}
