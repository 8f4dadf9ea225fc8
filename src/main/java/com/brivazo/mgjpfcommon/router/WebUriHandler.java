/*
 * Wraps http, https and mgjweb links into an in-app web URI. The scheme becomes the router's app
 * scheme, the authority becomes web, path and query are kept, and the whole original URI is
 * appended as the url query parameter.
 */
package com.brivazo.mgjpfcommon.router;

import android.content.Context;
import android.net.Uri;

/**
 * 处理http://、https://或者mgjweb://开头的协议
 */
public class WebUriHandler implements UriHandler {

    public static final String WEB_AUTHORITY = "web";
    public static final String HTTP_SCHEME = "http";
    public static final String HTTPS_SCHEME = "https";
    private static final String MGJ_WEB_SCHEME = "mgjweb";

    @Override
    public Uri handle(Context context, Uri uri) {
        return uri.buildUpon()
                .scheme(UriRouter.getInstance().getAppScheme())
                .authority(WEB_AUTHORITY)
                .appendQueryParameter("url", uri.toString())
                .build();
    }

    @Override
    public boolean accepts(Uri uri) {
        String scheme = uri.getScheme();
        return HTTP_SCHEME.equals(scheme) || HTTPS_SCHEME.equals(scheme) || MGJ_WEB_SCHEME.equals(scheme);
    }
}
