package com.brivazo.vegetaglass;

import android.net.Uri;
import android.text.TextUtils;

/** Page URL helpers of the page tracking. */
final class UrlUtils {
    private UrlUtils() {
    }

    /** The page URL a screen reports: the one it set, else the route it was opened by, else "". */
    static String adjustPageUrl(String pageUrl, Uri uri) {
        if (!TextUtils.isEmpty(pageUrl)) {
            return pageUrl;
        }
        return uri == null ? "" : uri.toString();
    }
}
