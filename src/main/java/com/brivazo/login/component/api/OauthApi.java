/*
 * Overrides DefaultOauthApi getters so third-party login and account binding for QQ, Sina and
 * WeChat go to fixed addresses. Each method returns a constant, and the class holds no state.
 */
package com.brivazo.login.component.api;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.login.coreapi.api.impl.DefaultOauthApi;

public class OauthApi extends DefaultOauthApi {
    public OauthApi() {
        // Because BreakPreverified is referenced inside a catch-all try, a failure to resolve that
        // class is ignored and the instance is still built.
        try {
            BreakPreverified.class.getClass();
        } catch (Throwable t) {
        }
    }

    @Override
    public String oauthQQUrl() {
        return "https://www.shop.example/nmapi/user/v2/oauth/qqoauth";
    }

    @Override
    public String oauthSinaUrl() {
        return "https://www.shop.example/nmapi/user/v2/oauth/sinaoauth";
    }

    @Override
    public String bindSinaUrl() {
        return "https://www.shop.example/nmapi/user/v5/oauth/sinabind";
    }

    @Override
    public String isSinaBindUrl() {
        return "https://www.shop.example/nmapi/user/v5/oauth/issinabind";
    }

    @Override
    public String oauthWeiXinUrl() {
        return "https://www.shop.example/nmapi/user/v2/oauth/weixinoauth";
    }

    @Override
    public String bindQQUrl() {
        return "https://www.shop.example/nmapi/user/v2/oauth/qqbind";
    }

    @Override
    public String bindWeixinUrl() {
        return "https://www.shop.example/nmapi/user/v2/oauth/weixinbind";
    }
}
