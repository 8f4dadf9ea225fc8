/*
 * Stores device and app state as string pairs: subclasses supply getString and putString, and each
 * named getter reads one fixed key through them. getMStateDefault hands out the single in-memory
 * DefaultMState.
 */
package com.brivazo.mwpsdk.mstate;

/** The device and app state that every call sends in its protocol headers. */
public abstract class MState {
    public static MState getMStateDefault() {
        return DefaultMState.getMStateDefault();
    }

    public abstract String getString(String key);

    public abstract void putString(String key, String value);

    /**
     * Each getter returns null while its key is unset, for example getSid before a sid is stored.
     */
    public String getAppkey() { return getString("appkey"); }
    public String getAppSecret() { return getString("app_secret"); }
    public String getProtocolVersion() { return getString("pv"); }
    public String getDeviceId() { return getString("device_id"); }
    public String getTtid() { return getString("ttid"); }
    public String getSid() { return getString("sid"); }
    public String getLanguage() { return getString("language"); }
    public String getUserAgent() { return getString("user_agent"); }

    /**
     * Both network getters ask the system again on each call and return the same class name, such
     * as "WIFI" or "4G".
     */
    public String getNetworkType() {
        return NetworkManager.getNetworkClassNonblocking().getNetClass();
    }

    public String getNetworkQuality() {
        return NetworkManager.getNetworkClassNonblocking().getNetClass();
    }
}
