package com.brivazo.mgjpfcommon.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds a request's parameter map of one entry.
 */
public class MapUtils {

    public static <K, V> Map<K, V> of(K key, V value) {
        Map<K, V> map = new HashMap<K, V>();
        map.put(key, value);
        return map;
    }
}
