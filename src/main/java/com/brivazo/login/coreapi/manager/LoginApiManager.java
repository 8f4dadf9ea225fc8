/*
 * Holds a process-wide login API domain and falls back to a built-in default when none is set.
 */
package com.brivazo.login.coreapi.manager;

import android.text.TextUtils;

/**
 *  设置登录api接口的域名，未设置时使用默认域名。
 */
public class LoginApiManager {

    private static final String DEFAULT_DOMAIN = "https://www.shop.example";
    private static LoginApiManager sApiManager;
    private String mApiDomain;

    /**
     * The instance is created lazily on the first call and reused afterwards.
     */
    public static LoginApiManager getInstance() {
        if(sApiManager == null) {
            sApiManager = new LoginApiManager();
        }
        return sApiManager;
    }

    public void setApiDomain(String domain) {
        mApiDomain = domain;
    }

    public String getApiDomain() {
        // A null or empty domain, including one reset with setApiDomain, yields the default.
        return TextUtils.isEmpty(mApiDomain) ? DEFAULT_DOMAIN : mApiDomain;
    }
}
