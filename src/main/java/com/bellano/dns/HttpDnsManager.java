package com.bellano.dns;

import android.content.Context;
import android.text.TextUtils;

import com.ixronex.utils.MGPreferenceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The HTTP DNS switch and the hosts it covers. Hosts are resolved by the system here; the switch is
 * kept across starts under "_key_enable_http_dns_".
 */
public class HttpDnsManager {

    private static final String KEY_ENABLE = "_key_enable_http_dns_";
    private static HttpDnsManager sInstance;

    private HttpDnsConfig mConfig;

    public static synchronized HttpDnsManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new HttpDnsManager();
        }
        return sInstance;
    }

    public void switchHttpDns(boolean enable) {
        MGPreferenceManager.getInstance().setBoolean(KEY_ENABLE, enable);
    }

    public boolean isHttpDnsEnabled() {
        return MGPreferenceManager.getInstance().getBoolean(KEY_ENABLE, false);
    }

    public void fetchIpService(HttpDnsConfig config) {
        mConfig = config;
    }

    /** The hosts of the config, comma separated. */
    public String getCurrentAuthorities() {
        if (mConfig == null) {
            return "";
        }
        List<String> all = new ArrayList<String>();
        all.add(mConfig.getMainAuthority());
        if (mConfig.getSubAuthorities() != null) {
            all.addAll(mConfig.getSubAuthorities());
        }
        return TextUtils.join(",", all);
    }

    public void handleHttpDnsError(int code, String msg, String host, String ip) {
    }

    public String dump() {
        return "enabled=" + isHttpDnsEnabled() + " hosts=" + getCurrentAuthorities();
    }
}
