package com.brivazo.detail.component.util;

import android.text.TextUtils;

public class UrlTranslation {
    public static final String SCHEME = "go";
    public static final String IM_URL = SCHEME + "://imlist";

    public static String translateUrl(String value) {
        if (!TextUtils.isEmpty(value) && value.startsWith("mgj")) {
            value = SCHEME + value.substring("mgj".length());
        }
        return value;
    }
}
