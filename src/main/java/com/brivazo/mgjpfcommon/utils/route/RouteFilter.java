package com.brivazo.mgjpfcommon.utils.route;

import android.content.Context;
import android.net.Uri;

/**
 * One step of RouteManager: rewrites the uri it applies to (Uri.EMPTY stops the chain).
 */
public interface RouteFilter {
    Uri doFilter(Context context, Uri uri);

    boolean applies(Uri uri);
}
