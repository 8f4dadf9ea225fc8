/*
 * Sends login-related requests: banner and config fetches, password login, session refresh,
 * captcha check, logout and token signing. Subclasses provide the endpoints through the abstract
 * URL getters, two of which choose an address from an HTTPS flag. Each method builds its parameter
 * map and forwards it with the typed callback, returning the int from the request call.
 */
package com.brivazo.login.coreapi.api;

import com.ixronex.utils.EncryptUtil;
import com.brivazo.base.api.extendable.ExtendableCallback;
import com.brivazo.base.api.extendable.ExtendableRequest;
import com.brivazo.login.coreapi.data.LoginBannerData;
import com.brivazo.login.coreapi.data.LoginConfig;
import com.brivazo.login.coreapi.data.LoginData;
import com.brivazo.login.coreapi.data.RefreshLoginData;

import java.util.HashMap;
import java.util.Map;

public abstract class AbsLoginApi {

    public abstract String getLoginBannerUrl();

    public abstract String getLoginConfigUrl();

    public abstract String getRefreshLoginDataUrl();

    public abstract String getNewLoginDataUrl(boolean isHTTPS);

    public abstract String checkAuthCaptchaUrl();

    public abstract String logoutUrl(boolean isHTTPS);

    public abstract String getSignUrl();

    public <T extends LoginBannerData.Result> int
            getLoginBanner(ExtendableCallback<T> callback) {
        return MGRequestExt.get(getLoginBannerUrl(), null, false, callback);
    }
    
    public <T extends LoginConfig.Result> int
            getLoginConfig(ExtendableCallback<T> callback) {
        // Uses the three-argument get, unlike getLoginBanner, which passes an extra false flag.
        return MGRequestExt.get(getLoginConfigUrl(), null, callback);
    }
    
    public <T extends LoginData.Result> int 
        getLoginData(String userName,
                                String md5Password, String captchaKey,
                                String captchaCode, String areaCode, String jumpUrl,
                                String fromPage, boolean isHttps, ExtendableCallback<T> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", userName);
        // Whatever arrives as md5Password is passed through strToMD5 here before sending.
        params.put("password", EncryptUtil.instance().strToMD5(md5Password));
        // Captcha fields are sent only as a pair: if either key or code is null, neither goes out,
        // so a code with no key sends no captcha fields.
        if (captchaCode != null && captchaKey != null) {
            params.put("captkey", captchaKey);
            params.put("captcode", captchaCode);
        }
        if(areaCode != null) {
            params.put("areaCode", areaCode);
        }
        // jumpUrl and fromPage are put into the map even when null, unlike areaCode.
        params.put("jumpUrl", jumpUrl);
        params.put("fromPage", fromPage);
        return MGRequestExt.post(getNewLoginDataUrl(isHttps),
                params, callback);
    }
    
    public <T extends RefreshLoginData.Result> int
            getRefreshLoginData(String checkkey, ExtendableCallback<T> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("checkKey", checkkey);
        // Goes through ExtendableRequest directly instead of MGRequestExt, the only method here
        // that does so.
        return ExtendableRequest.post(getRefreshLoginDataUrl(), params, callback);
    }
    
    public <T extends LoginData.Result> int
            checkAuthCaptcha(String captchaKey, String verifyCode, ExtendableCallback<T> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("checkKey", captchaKey);
        params.put("checkValue", verifyCode);
        return MGRequestExt.post(checkAuthCaptchaUrl(), params, callback);
    }
    
    public <T extends LoginData.Result> int
            logout(boolean isHTTPS, ExtendableCallback<T> callback) {
        return MGRequestExt.post(logoutUrl(isHTTPS), null, callback);
    }
    public <T extends LoginData.Result> int
            getSign(String token, ExtendableCallback<T> callback, boolean handleTokenExpire) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", token);
        // handleTokenExpire is passed through to MGRequestExt beside the false flag, so each
        // caller decides it per call.
        return MGRequestExt.post(getSignUrl(), params, false, handleTokenExpire, callback);
    }
}
