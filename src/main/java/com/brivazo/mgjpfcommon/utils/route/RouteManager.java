/*
 * Process-wide singleton that holds named filters and the app scheme. It parses a URI string and
 * runs each filter whose applies matches, feeding each filter's result into the next check. A
 * filter that returns Uri.EMPTY ends the chain. Two scheme filters are registered at construction,
 * and more can be added by name.
 */
package com.brivazo.mgjpfcommon.utils.route;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class RouteManager {

    private static final String MGJ_SCHEME = "mgjclient";
    private static RouteManager sInstance;

    public static RouteManager getInstance(){
        if (sInstance == null){
            synchronized (RouteManager.class){
                if (sInstance == null){
                    sInstance = new RouteManager();
                }
            }
        }

        return sInstance;
    }

    /**
     * Keyed by name, so adding under an existing name replaces that filter; filters run in HashMap
     * iteration order, not in the order they were added.
     */
    private Map<String, RouteFilter> mFilters;
    private String mAppScheme;

    private RouteManager() {
        mAppScheme = MGJ_SCHEME;
        mFilters = new HashMap<String, RouteFilter>();
        addFilter("mgjScheme", new MGJSchemeFilter());
        addFilter("webScheme", new WebSchemeFilter());
    }

    public void addFilter(String filterName, RouteFilter filter){
        this.mFilters.put(filterName, filter);
    }

    public boolean containsKey(String key){
        return this.mFilters.containsKey(key);
    }

    public Uri doFilter(Context context, String strUri){
        // strUri must not be null; surrounding whitespace is trimmed before parsing.
        Uri uri = Uri.parse(strUri.trim());
        for(RouteFilter filter : this.mFilters.values()){
            // applies sees the current, possibly already rewritten URI: an https link rewritten by
            // WebSchemeFilter carries the app scheme when later filters check it.
            if(filter.applies(uri)){
                uri = filter.doFilter(context, uri);
                if(Uri.EMPTY.equals(uri)){
                    break;
                }
            }
        }
        return uri;
    }

    public void setAppScheme(String appScheme) {
        // Null or empty input is ignored and the previous scheme is kept.
        if (!TextUtils.isEmpty(appScheme))
            mAppScheme = appScheme;
    }

    public String getAppScheme(){
        return mAppScheme;
    }
}
