package com.brivazo.mgjpfcommon.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds a request's string parameters, starting from a first pair.
 */
public class MapBuilder {
    private final Map<String, String> map = new HashMap<String, String>();

    public MapBuilder(String key, String value) {
        map.put(key, value);
    }

    public MapBuilder put(String key, String value) {
        map.put(key, value);
        return this;
    }

    public Map<String, String> build() {
        return map;
    }
}
