package com.bellano.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Values that a screen hands to the one it opens by route, too large for the route's query.
 */
public class MG2UriCache {

    private static final MG2UriCache sInstance = new MG2UriCache();

    private final Map<String, Object> mValues = new HashMap<String, Object>();

    public static MG2UriCache instance() {
        return sInstance;
    }

    public void put(String key, Object value) {
        mValues.put(key, value);
    }

    public Object get(String key) {
        return mValues.get(key);
    }
}
