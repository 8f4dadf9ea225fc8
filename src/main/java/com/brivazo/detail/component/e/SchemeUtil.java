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
            // replace swaps every occurrence, not just the prefix. Null, empty or other URLs are
            // returned as they are.
            return url.replace("mgj://", APP_SCHEME_PREFIX);
        } else {
            return url;
        }
    }

}
