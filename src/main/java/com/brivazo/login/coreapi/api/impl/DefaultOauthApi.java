/*
 * Supplies the remote method names for third-party login, binding and bind-info calls, plus one
 * HTTPS address for the isSinaBind check. Every array-returning method builds a new two-element
 * array each call, pairing a name made from the shared prefix with a fixed second string. The two
 * login methods use "2" and the other three use "1".
 */
package com.brivazo.login.coreapi.api.impl;

import com.brivazo.login.coreapi.api.ThirdPartyApi;

/**
 * 第三方登陆接口的集合
 */
public class DefaultOauthApi extends ThirdPartyApi {

    private static final String MOUDLE_PREFIX = "mwp.apollo.";
    private static final String THIRD_BIND_BY_CODE = MOUDLE_PREFIX + "third.bindCallbackByCode";
    private static final String THIRD_BIND_BY_TOKEN = MOUDLE_PREFIX
            + "third.bindCallbackByToken";
    private static final String THIRD_BIND_INFO = MOUDLE_PREFIX
            + "third.getThirdBindInfo";
    private static final String THIRD_LOGIN_BY_CODE = MOUDLE_PREFIX + "third.callbackByCode";
    private static final String THIRD_LOGIN_BY_TOKEN = MOUDLE_PREFIX + "third.callbackByToken";
    private static final String IS_SINA_BIND = "https://www.app.example/nmapi/user/v5/oauth/issinabind";
    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static ThirdPartyApi sInstance;

    public DefaultOauthApi() {
        super();
    }

    /**
     * Double-checked locking: the unlocked null test skips the monitor once the instance exists,
     * and the test inside the lock stops two threads that both saw null from each creating one.
     */
    public static ThirdPartyApi getInstance() {
        if (sInstance == null) {
            synchronized (DefaultOauthApi.class) {
                if (sInstance == null) {
                    sInstance = new DefaultOauthApi();
                }
            }
        }
        return sInstance;
    }

    @Override
    public String[] oauthByTokenApi() {
        // The first element is the full method name, here the prefix followed by
        // "third.callbackByToken".
        return new String[] {THIRD_LOGIN_BY_TOKEN, "2"};
    }

    @Override
    public String[] oauthWeiXinApi() {
        return new String[] {THIRD_LOGIN_BY_CODE, "2"};
    }

    @Override
    public String[] bindByTokenApi() {
        return new String[] {THIRD_BIND_BY_TOKEN, "1"};
    }

    @Override
    public String[] bindWeixinApi() {
        return new String[] {THIRD_BIND_BY_CODE, "1"};
    }

    @Override
    public String[] getThirdBindInfoApi() {
        return new String[] {THIRD_BIND_INFO, "1"};
    }

    /**
     * Unlike the methods above, this returns a complete address rather than a name and flag pair.
     */
    @Override
    public String isSinaBindUrl() {
        return IS_SINA_BIND;
    }

}
