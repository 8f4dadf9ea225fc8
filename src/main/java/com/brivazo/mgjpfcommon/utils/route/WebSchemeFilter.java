/*
 * Turns http, https and web-component links into an in-app route that uses the app scheme, the
 * host "web" and the whole original link as the url query parameter.
 */
package com.brivazo.mgjpfcommon.utils.route;

import android.content.Context;
import android.net.Uri;

/**
 * 拦截包含有http、https标准协议的Scheme
 */
public class WebSchemeFilter implements RouteFilter {

    public final static String HTTP_SCHEME = "http";
    public final static String HTTPS_SCHEME = "https";
    public final static String H5WEB_HOST = "web";

    private final static String MGJ_WEB_COMPONENT_SCHEME = "mgjweb";

    @Override
    public Uri doFilter(Context context, Uri uri) {
        Uri webUri = uri.buildUpon().scheme(RouteManager.getInstance().getAppScheme())
                .authority(H5WEB_HOST).appendQueryParameter("url", uri.toString()).build();
        return webUri;
    }

    @Override
    public boolean applies(Uri uri){
        final String currentUrlScheme = uri.getScheme();
        return HTTP_SCHEME.equals(currentUrlScheme) || HTTPS_SCHEME.equals(currentUrlScheme)
                || MGJ_WEB_COMPONENT_SCHEME.equals(currentUrlScheme); // 对独立web组件开放
    }
}
