/*
 * Keeps a single router that holds named UriHandlers and an app scheme that handlers read when
 * they rewrite a URI. resolve parses the trimmed string and passes it to each handler whose
 * accepts returns true. Each result feeds the next handler's check, so one URI can be rewritten
 * several times. A handler that returns Uri.EMPTY ends resolution at once, and callers treat that
 * as a blocked link.
 */
package com.brivazo.mgjpfcommon.router;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 通过注册的{@link UriHandler}转化URI
 */
public class UriRouter {
    /**
     * 将部分scheme转化为mgjclient
     */
    private static final String DEFAULT_APP_SCHEME = "mgjclient";

    private static UriRouter instance;
    private String appScheme = DEFAULT_APP_SCHEME;
    /**
     * Keyed by a name, not by a URI scheme; registering an existing key replaces its handler.
     */
    private Map<String, UriHandler> handlers;

    private UriRouter() {
        handlers = new HashMap<String, UriHandler>();

        register("mgjScheme", new AppSchemeUriHandler());
        register("webScheme", new WebUriHandler());
    }

    public static UriRouter getInstance() {
        if (instance == null) {
            synchronized (UriRouter.class) {
                if (instance == null) {
                    instance = new UriRouter();
                }
            }
        }
        return instance;
    }

    public void register(String scheme, UriHandler handler) {
        handlers.put(scheme, handler);
    }

    public boolean containsKey(String scheme) {
        return handlers.containsKey(scheme);
    }

    /**
     * 依次交给匹配的处理器转化uri，遇到Uri.EMPTY时立即返回
     *
     * @param context context
     * @param rawUri  原始的URI.
     * @return 处理后的uri
     */
    public Uri resolve(Context context, String rawUri) {
        Uri uri = Uri.parse(rawUri.trim());
        UriHandler uriHandler;

        // Handlers run in HashMap key order, which need not match registration order.
        for (String key : handlers.keySet()) {
            uriHandler = handlers.get(key);
            if (uriHandler.accepts(uri)) {
                uri = uriHandler.handle(context, uri);
                if (Uri.EMPTY.equals(uri)) {
                    return uri;
                }
            }
        }
        return uri;
    }

    public void setAppScheme(String appScheme) {
        // Null or empty values are ignored, and the current scheme is kept.
        if (!TextUtils.isEmpty(appScheme)) {
            this.appScheme = appScheme;
        }
    }

    public String getAppScheme() {
        return appScheme;
    }
}
