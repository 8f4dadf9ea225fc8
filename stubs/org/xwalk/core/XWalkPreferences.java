// Stand-in for Crosswalk's runtime preferences (the Crosswalk engine is not served): the values that
// the app sets for its Crosswalk web views, kept for them.
package org.xwalk.core;

import java.util.HashMap;
import java.util.Map;

public class XWalkPreferences {
    private static final Map<String, Object> values = new HashMap<String, Object>();

    public static synchronized void setValue(String key, boolean enabled) {
        values.put(key, enabled);
    }

    public static synchronized boolean getValue(String key) {
        return Boolean.TRUE.equals(values.get(key));
    }
}
