// Stand-in for Apache Cordova's preferences (the <preference> values of a web container).
package org.apache.cordova;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CordovaPreferences {
    private final Map<String, String> prefs = new HashMap<String, String>();

    public void set(String name, String value) {
        prefs.put(name.toLowerCase(Locale.ENGLISH), value);
    }

    public String getString(String name, String defaultValue) {
        String value = prefs.get(name.toLowerCase(Locale.ENGLISH));
        return value == null ? defaultValue : value;
    }

    public boolean contains(String name) {
        return prefs.containsKey(name.toLowerCase(Locale.ENGLISH));
    }

    /** A number, also given as "0x..." or "#..." hexadecimal (a colour). */
    public int getInteger(String name, int defaultValue) {
        String value = prefs.get(name.toLowerCase(Locale.ENGLISH));
        if (value == null) {
            return defaultValue;
        }
        if (value.startsWith("#")) {
            return (int) Long.parseLong(value.substring(1), 16);
        }
        return Long.decode(value).intValue();
    }

    public boolean getBoolean(String name, boolean defaultValue) {
        String value = prefs.get(name.toLowerCase(Locale.ENGLISH));
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }
}
