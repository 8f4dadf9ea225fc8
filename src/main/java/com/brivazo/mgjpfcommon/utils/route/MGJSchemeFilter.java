/*
 * Rewrites URIs that use the short scheme to the scheme currently held by RouteManager, keeping
 * host, path and query as they were.
 */
package com.brivazo.mgjpfcommon.utils.route;

import android.content.Context;
import android.net.Uri;

/**
 * 拦截MGJ Scheme
 */
public class MGJSchemeFilter implements RouteFilter {
    private final static String MGJ_SCHEME_SHORT_SCHEME = "mgj";

    @Override
    public Uri doFilter(Context context, Uri uri) {
        // The app scheme is read on each call, so a later setAppScheme applies to URIs filtered
        // afterwards.
        Uri mgjUri = uri.buildUpon().scheme(RouteManager.getInstance().getAppScheme()).build();
        return mgjUri;
    }

    @Override
    public boolean applies(Uri uri){
        return MGJ_SCHEME_SHORT_SCHEME.equals(uri.getScheme());
    }
}
