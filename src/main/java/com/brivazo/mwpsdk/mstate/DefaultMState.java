/*
 * Keeps MState in memory in a single ConcurrentHashMap. The constructor seeds the app key, secret,
 * protocol version, ttid, language and user agent. Other keys, such as device_id and sid, stay
 * absent until putString stores them.
 */
package com.brivazo.mwpsdk.mstate;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The state kept in memory, with the app's key and secret and the protocol version. */
public class DefaultMState extends MState {
    /**
     * Built once when the class loads, so every caller of getMStateDefault shares one map.
     */
    private static final DefaultMState INSTANCE = new DefaultMState();
    private final Map<String, String> values = new ConcurrentHashMap<String, String>();

    private DefaultMState() {
        values.put("appkey", "100028");
        values.put("app_secret", "vwcheaper-mwp");
        values.put("pv", "1.0");
        values.put("ttid", "android");
        // The default locale is read only here; a later locale change does not reach this value.
        values.put("language", Locale.getDefault().toString());
        values.put("user_agent", "VWCheaper-Android");
    }

    public static DefaultMState getMStateDefault() {
        return INSTANCE;
    }

    @Override
    public String getString(String key) {
        // ConcurrentHashMap throws on a null key, so a null key returns null here instead.
        return key == null ? null : values.get(key);
    }

    /** A null value removes the key. */
    @Override
    public void putString(String key, String value) {
        // The key is removed because ConcurrentHashMap cannot store a null value.
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }
}
