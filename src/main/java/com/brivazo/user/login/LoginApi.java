/*
 * Builds request parameters for account login, login checks, logout, sign retrieval and seller SMS
 * verification. Each request goes to the shared BaseApi singleton as a GET or POST, and the reply
 * is decoded into a typed data class that is handed to the UICallback. The class keeps no state
 * beyond its singleton, and each method builds a fresh HashMap, so calls do not depend on each
 * other's order. Every method returns the int that BaseApi gives back.
 */
package com.brivazo.user.login;

import com.ixronex.utils.CryptoUtils;
import com.bellano.api.BaseApi;
import com.bellano.api.UICallback;
import com.bellano.model.MGBaseData;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.user.data.MGLoginBannerData;
import com.brivazo.user.data.MGLoginConfig;
import com.brivazo.user.data.MGLoginData;
import com.brivazo.user.data.MGRefreshLoginData;

import java.util.HashMap;

@Deprecated
public class LoginApi {
    private static final String SIGN_URL_HTTPS = "https://www.shop.example/nmapi/user/v1/login/getSign";
    private static final String LOGOUT_URL_HTTPS = "https://www.shop.example/nmapi/user/v1/account/logout";
    private static final String LOGOUT_URL_HTTP = "http://www.shop.example/nmapi/user/v1/account/logout";
    /**
     * Stays null until the first getInstance call creates it.
     */
    private static LoginApi instance;
    private static final String LOGIN_BANNER_URL_HTTP = "http://www.shop.example/nmapi/user/v1/account/loginbanner";
    private static final String LOGIN_V6_URL_HTTPS = "https://www.shop.example/nmapi/user/v6/account/login";
    private static final String LOGIN_V6_URL_HTTP = "http://www.shop.example/nmapi/user/v6/account/login";
    private static final String LOGIN_CONFIG_URL_HTTPS = "https://www.shop.example/nmapi/user/v1/login/loginconfig";
    private static final String LOGIN_CONFIG_URL_HTTP = "http://www.shop.example/nmapi/user/v1/login/loginconfig";
    private static final String LOGIN_URL_HTTPS = "https://www.shop.example/nmapi/user/v1/login/login";
    private static final String LOGIN_URL_HTTP = "http://www.shop.example/nmapi/user/v1/login/login";
    private static final String LOGIN_CHECK_REFRESH_URL_HTTP = "http://www.shop.example/nmapi/user/v1/login/loginCheckRefresh";
    private static final String LOGIN_CHECK_URL_HTTP = "http://www.shop.example/nmapi/user/v1/login/loginCheck";
    private static final String SEND_SELLER_SMS_URL_HTTPS = "https://www.shop.example/nmapi/user/v5/account/sendsellersms";
    private static final String CHECK_SELLER_SMS_URL_HTTPS = "https://www.shop.example/nmapi/user/v5/account/checksellersms";

    private LoginApi() {
        super();
        // Never runs; only keeps a reference to BreakPreverified.
        if (Boolean.FALSE) {
            try {
                Class preverifiedClass = BreakPreverified.class;
                return;
            }
            catch (java.lang.Throwable ignored) {
                return;
            }
        }
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static LoginApi getInstance() {
        if (LoginApi.instance == null) {
            LoginApi.instance = new LoginApi();
        }
        return LoginApi.instance;
    }

    /**
     * Sends a GET with no parameters and passes false as the fourth BaseApi argument, where
     * getLoginConfig passes true.
     */
    public int getLoginBanner(UICallback<MGLoginBannerData> callback) {
        return BaseApi.getInstance().get("http://www.shop.example/nmapi/user/v1/account/loginbanner", null, MGLoginBannerData.class, false, callback);
    }

    public int getLoginConfig(UICallback<MGLoginConfig> callback) {
        return BaseApi.getInstance().get("https://www.shop.example/nmapi/user/v1/login/loginconfig", null, MGLoginConfig.class, true, callback);
    }

    /**
     * Posts the login form with the password sent as its MD5 digest from CryptoUtils, not as
     * typed. The captcha pair and the area code are optional and are left out when absent.
     */
    public int login(String username, String password, String captchaKey, String captchaCode, String areaCode, String jumpUrl, String fromPage, boolean useHttps, UICallback<MGLoginData> callback) {
        String url;
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("username", username);
        hashMap.put("password", CryptoUtils.getInstance().md5(password));
        // Both captcha values must be non-null before either is sent; for example, a key with a
        // null code adds neither field.
        if (captchaCode != null && captchaKey != null) {
            hashMap.put("captkey", captchaKey);
            hashMap.put("captcode", captchaCode);
        }
        if (areaCode != null) {
            hashMap.put("areaCode", areaCode);
        }
        // jumpUrl and fromPage are put even when null, unlike the optional fields above.
        hashMap.put("jumpUrl", jumpUrl);
        hashMap.put("fromPage", fromPage);
        url = LOGIN_URL_HTTPS;
        return BaseApi.getInstance().post(url, hashMap, MGLoginData.class, true, callback);
    }

    /**
     * Same request shape as login, but it posts to the v6 endpoint and sends no area code, jump
     * URL or origin page.
     */
    public int loginV6(String username, String password, String captchaKey, String captchaCode, boolean useHttps, UICallback<MGLoginData> callback) {
        String url;
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("username", username);
        hashMap.put("password", CryptoUtils.getInstance().md5(password));
        if (captchaCode != null && captchaKey != null) {
            hashMap.put("captkey", captchaKey);
            hashMap.put("captcode", captchaCode);
        }
        url = LOGIN_V6_URL_HTTPS;
        return BaseApi.getInstance().post(url, hashMap, MGLoginData.class, true, callback);
    }

    /**
     * Posts only the check key and decodes the reply as MGRefreshLoginData rather than login data.
     */
    public int checkLoginRefresh(String checkKey, UICallback<MGRefreshLoginData> callback) {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("checkKey", checkKey);
        return BaseApi.getInstance().post("https://www.shop.example/nmapi/user/v1/login/loginCheckRefresh", hashMap, MGRefreshLoginData.class, true, callback);
    }

    /**
     * Posts the check key together with its value and decodes the reply as full login data.
     */
    public int loginCheck(String checkKey, String checkValue, UICallback<MGLoginData> callback) {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("checkKey", checkKey);
        hashMap.put("checkValue", checkValue);
        return BaseApi.getInstance().post("https://www.shop.example/nmapi/user/v1/login/loginCheck", hashMap, MGLoginData.class, true, callback);
    }

    public int logout(boolean useHttps, UICallback<MGLoginData> callback) {
        // The flag selects the HTTPS or the plain HTTP logout endpoint; the post carries no
        // parameters.
        String url = useHttps ? LOGOUT_URL_HTTPS : LOGOUT_URL_HTTP;
        return BaseApi.getInstance().post(url, null, MGLoginData.class, true, callback);
    }

    /**
     * Uses the BaseApi post overload that takes one extra boolean and passes requestOption through
     * to it unchanged.
     */
    public int getSign(String token, UICallback<MGLoginData> callback, boolean requestOption) {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("token", token);
        return BaseApi.getInstance().post(SIGN_URL_HTTPS, hashMap, MGLoginData.class, false, callback, requestOption);
    }

    /**
     * Posts the key alone and decodes the reply only as MGBaseData.
     */
    public int sendSellerSms(String key, UICallback<MGBaseData> callback) {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("key", key);
        return BaseApi.getInstance().post(SEND_SELLER_SMS_URL_HTTPS, hashMap, MGBaseData.class, true, callback);
    }

    /**
     * Posts the key together with the entered code and decodes the reply as MGLoginData.
     */
    public int checkSellerSms(String key, String code, UICallback<MGLoginData> callback) {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("key", key);
        hashMap.put("code", code);
        return BaseApi.getInstance().post(CHECK_SELLER_SMS_URL_HTTPS, hashMap, MGLoginData.class, true, callback);
    }
}
