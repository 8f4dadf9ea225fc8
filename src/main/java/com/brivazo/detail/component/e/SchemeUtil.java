package com.brivazo.detail.component.e;

import android.text.TextUtils;

import com.bellano.app.MGApp;

public class SchemeUtil {

    /**
     * Set once, when the class loads, from the app's own scheme.
     */
    public static final String APP_SCHEME_PREFIX = MGApp.sApp.getAppScheme() + "://";
    public static final String IM_LIST_URL = "go://imlist";

    public static String translateUrl(String url) {
        if (!TextUtils.isEmpty(url) && url.startsWith("mgj://")) {
            // Only the leading scheme is swapped. Null, empty or other URLs are returned as they
            // are.
            return APP_SCHEME_PREFIX + url.substring("mgj://".length());
        } else {
            return url;
        }
    }

}
