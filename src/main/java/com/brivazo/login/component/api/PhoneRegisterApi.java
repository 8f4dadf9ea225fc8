/*
 * Overrides DefaultPhoneRegisterApi to give fixed addresses for the phone flows. These cover the
 * registration captcha request and check, the third-party bind captcha and bind, phone binding in
 * settings, password setup, and the confirm-continue and confirm-unbind steps. Every getter
 * returns a constant, and nothing is cached or shared.
 */
package com.brivazo.login.component.api;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.login.coreapi.api.impl.DefaultPhoneRegisterApi;

public class PhoneRegisterApi extends DefaultPhoneRegisterApi {
    public PhoneRegisterApi() {
        try {
            BreakPreverified.class.getClass();
        } catch (Throwable t) {
        }
    }

    @Override
    public String virifyCapthcaUrl() {
        return "https://www.shop.example/nmapi/user/v2/register/checkcode";
    }

    @Override
    public String getRegisterCaptchaUrl() {
        return "https://www.shop.example/nmapi/user/v2/register/getcode";
    }

    @Override
    public String getThirdBindCapthcaUrl() {
        return "http://www.shop.example/nmapi/user/v2/oauth/getcode";
    }

    /**
     * bindUrl checks the code sent during third-party binding, while bindPhoneUrl below checks the
     * code for binding a phone in settings. They are separate addresses.
     */
    @Override
    public String bindUrl() {
        return "https://www.shop.example/nmapi/user/v2/oauth/checkcode";
    }

    @Override
    public String bindPhoneUrl() {
        return "https://www.shop.example/nmapi/user/v1/setting/checkcode";
    }

    @Override
    public String getBindPhoneCaptchaUrl() {
        return "https://www.shop.example/nmapi/user/v1/setting/getcode";
    }

    @Override
    public String setPasswordUrl() {
        return "https://www.shop.example/nmapi/user/v2/register/setpwd";
    }

    @Override
    public String setCompletePasswordUrl() {
        return "https://www.shop.example/nmapi/user/v7/oauth/completepassword";
    }

    /**
     * The confirm-continue and confirm-unbind getters come in pairs. One of each pair is for
     * registration and one is for third-party binding, each under its own flow's path.
     */
    @Override
    public String confirmContinueThirdBindUrl() {
        return "https://www.shop.example/nmapi/user/v2/oauth/confirmContinue";
    }

    @Override
    public String confirmContinueRegisterUrl() {
        return "https://www.shop.example/nmapi/user/v2/register/confirmContinue";
    }

    @Override
    public String confirmUnbindRegisterUrl() {
        return "https://www.shop.example/nmapi/user/v2/register/confirmUnbind";
    }

    @Override
    public String confirmUnbindThirdBindUrl() {
        return "https://www.shop.example/nmapi/user/v2/oauth/confirmUnbind";
    }
}
