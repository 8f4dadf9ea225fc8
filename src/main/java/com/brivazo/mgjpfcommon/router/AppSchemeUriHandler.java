/*
 * Rewrites URIs whose scheme is exactly mgj to the router's configured app scheme, leaving host,
 * path and query untouched.
 */
package com.brivazo.mgjpfcommon.router;

import android.content.Context;
import android.net.Uri;

/**
 * 处理mgj://开头的协议
 */
public class AppSchemeUriHandler implements UriHandler {

    private static final String APP_SCHEME = "mgj";

    @Override
    public Uri handle(Context context, Uri uri) {
        // 将mgj://xxx替换为appScheme://xxx
        return uri.buildUpon().scheme(UriRouter.getInstance().getAppScheme()).build();
    }

    @Override
    public boolean accepts(Uri uri) {
        // Calling equals on the constant returns false rather than throwing when the URI has no
        // scheme; the match is case-sensitive, so MGJ is rejected.
        return APP_SCHEME.equals(uri.getScheme());
    }
}
