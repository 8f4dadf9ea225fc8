/*
 * Overrides DefaultLoginApi getters to give fixed addresses for login, login config, banner,
 * refresh check, captcha check, logout and sign requests. The class keeps no state, and every
 * getter returns a constant.
 */
package com.brivazo.login.component.api;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.login.coreapi.api.impl.DefaultLoginApi;

public class LoginApi extends DefaultLoginApi {
    public LoginApi() {
        try {
            BreakPreverified.class.getClass();
        } catch (Throwable t) {
        }
    }

    @Override
    public String getLoginBannerUrl() {
        return "http://www.shop.example/nmapi/user/v1/account/loginbanner";
    }

    @Override
    public String getLoginConfigUrl() {
        return "https://www.shop.example/nmapi/user/v1/login/loginconfig";
    }

    /**
     * needMD5 is not read here, so both flag values return the same address.
     */
    @Override
    public String getNewLoginDataUrl(boolean needMD5) {
        return "https://www.shop.example/nmapi/user/v1/login/login";
    }

    @Override
    public String getRefreshLoginDataUrl() {
        return "https://www.shop.example/nmapi/user/v1/login/loginCheckRefresh";
    }

    @Override
    public String checkAuthCaptchaUrl() {
        return "https://www.shop.example/nmapi/user/v1/login/loginCheck";
    }

    /**
     * As with the login getter, needMD5 does not change the returned address.
     */
    @Override
    public String logoutUrl(boolean needMD5) {
        return "https://www.shop.example/nmapi/user/v1/account/logout";
    }

    @Override
    public String getSignUrl() {
        return "https://www.shop.example/nmapi/user/v1/login/getSign";
    }
}
