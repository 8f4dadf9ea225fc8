/*
 * Builds request parameters for account login, login checks, logout, sign fetching and seller SMS
 * verification, and hands each request to the shared BaseApi instance. Each method returns the int
 * that BaseApi's get or post call gives back, and a typed callback receives the parsed reply. The
 * only state is the singleton itself: every method fetches BaseApi afresh and fills a new map. No
 * call order is enforced here, so any sequence between login, captcha check and refresh is up to
 * the caller.
 */
package com.brivazo.user.api;

import com.ixronex.utils.CryptoUtils;
import com.bellano.api.BaseApi;
import com.bellano.api.UICallback;
import com.bellano.model.MGBaseData;
import com.brivazo.user.data.MGLoginBannerData;
import com.brivazo.user.data.MGLoginConfig;
import com.brivazo.user.data.MGLoginData;
import com.brivazo.user.data.MGRefreshLoginData;

import java.util.HashMap;
import java.util.Map;

@Deprecated
public class MGLoginApi {


    private static final String LOGIN_CONFIG_HTTP = "http://www.shopapp.example/nmapi/user/v1/login/loginconfig";
    private static final String LOGIN_CONFIG_HTTPS = "https://www.shopapp.example/nmapi/user/v1/login/loginconfig";
    private static final String LOGIN_BANNER = "http://www.shopapp.example/nmapi/user/v1/account/loginbanner";
    private static final String LOGIN_HTTP = "http://www.shopapp.example/nmapi/user/v6/account/login";
    private static final String LOGIN_HTTPS = "https://www.shopapp.example/nmapi/user/v6/account/login";
    private static final String NEW_LOGIN_HTTP = "http://www.shopapp.example/nmapi/user/v1/login/login";
    private static final String NEW_LOGIN_HTTPS = "https://www.shopapp.example/nmapi/user/v1/login/login";
    private static final String LOGOUT_HTTP = "http://www.shopapp.example/nmapi/user/v1/account/logout";
    private static final String LOGOUT_HTTPS = "https://www.shopapp.example/nmapi/user/v1/account/logout";
    private static final String LOGIN_CHECK_REFRESH = "https://www.shopapp.example/nmapi/user/v1/login/loginCheckRefresh";
    private static final String LOGIN_CHECK = "https://www.shopapp.example/nmapi/user/v1/login/loginCheck";
    private static final String GET_SIGN = "https://www.shopapp.example/nmapi/user/v1/login/getSign";
    private static final String SEND_SELLER_SMS = "https://www.shopapp.example/nmapi/user/v5/account/sendsellersms";
    private static final String CHECK_SELLER_SMS = "https://www.shopapp.example/nmapi/user/v5/account/checksellersms";


    /**
     * Created on the first getInstance call and reused afterwards; the constructor is private, so
     * getInstance is the only way to obtain it.
     */
    private static MGLoginApi loginApi;

    public static MGLoginApi getInstance() {
        if (loginApi == null) {
            loginApi = new MGLoginApi();
        }
        return loginApi;
    }

    private MGLoginApi() {
    }

    /**
     * A plain GET over HTTP with no parameters, passing false where getLoginConfig passes true.
     */
    public int getLoginBanner(UICallback<MGLoginBannerData> callback) {
        BaseApi baseApi = BaseApi.getInstance();
        return baseApi.get(LOGIN_BANNER, null, MGLoginBannerData.class, false, callback);
    }

    public int getLoginConfig(UICallback<MGLoginConfig> callback) {
        BaseApi baseApi = BaseApi.getInstance();
        return baseApi.get(LOGIN_CONFIG_HTTPS, null, MGLoginConfig.class, true, callback);
    }

    /**
     * Posts to the HTTPS login endpoint whatever isHttps holds. The password goes into the map as
     * the result of CryptoUtils' md5 call, not as given. jumpUrl and fromPage are always put, so a
     * null becomes a null map entry, while areaCode is put only when non-null.
     */
    public int getNewLoginData(String phoneNum, String passwd, String captKey, String captCode,
                               String areaCode, String jumpUrl, String fromPage,
                               boolean isHttps,
                               UICallback<MGLoginData> callback) {
        BaseApi baseApi = BaseApi.getInstance();
        Map<String, String> parames = new HashMap<>();
        parames.put("username", phoneNum);
        parames.put("password", CryptoUtils.getInstance().md5(passwd));
        // Key and code travel as a pair: if either one is null, neither goes into the request.
        if (captCode != null && captKey != null) {
            parames.put("captkey", captKey);
            parames.put("captcode", captCode);
        }
        if (areaCode != null) {
            parames.put("areaCode", areaCode);
        }
        parames.put("jumpUrl", jumpUrl);
        parames.put("fromPage", fromPage);

        String url = NEW_LOGIN_HTTPS;
        return baseApi.post(url, parames, MGLoginData.class, true, callback);
    }

    /**
     * Same username, password and captcha handling as getNewLoginData, without area code or
     * redirect fields, posted to the older HTTPS login endpoint whatever isHttps holds.
     */
    public int getLoginData(String phoneNum, String passwd, String captKey, String captCode,
                            boolean isHttps,
                            UICallback<MGLoginData> callback) {
        BaseApi baseApi = BaseApi.getInstance();
        Map<String, String> parames = new HashMap<>();
        parames.put("username", phoneNum);
        parames.put("password", CryptoUtils.getInstance().md5(passwd));
        if (captCode != null && captKey != null) {
            parames.put("captkey", captKey);
            parames.put("captcode", captCode);
        }
        String url = LOGIN_HTTPS;
        return baseApi.post(url, parames, MGLoginData.class, true, callback);
    }

    /**
     * Sends only the check key, and the reply is parsed into MGRefreshLoginData rather than
     * MGLoginData.
     */
    public int getRefreshLoginData(String checkKey, UICallback<MGRefreshLoginData> callback) {
        BaseApi baseApi = BaseApi.getInstance();
        Map<String, String> params = new HashMap<>();
        params.put("checkKey", checkKey);
        return baseApi.post(LOGIN_CHECK_REFRESH, params, MGRefreshLoginData.class, true, callback);
    }

    /**
     * The caller's code is sent under the name checkValue, next to checkKey.
     */
    public int checkAuthCaptcha(String checkKey, String checkCode, UICallback<MGLoginData> callback) {
        BaseApi baseApi = BaseApi.getInstance();
        Map<String, String> params = new HashMap<>();
        params.put("checkKey", checkKey);
        params.put("checkValue", checkCode);
        return baseApi.post(LOGIN_CHECK, params, MGLoginData.class, true, callback);
    }

    public int logout(boolean isHttps, UICallback<MGLoginData> callback) {
        BaseApi baseApi = BaseApi.getInstance();
        // Here the flag is used: true picks the HTTPS endpoint and false the HTTP one. No
        // parameters are sent.
        String url = isHttps ? LOGOUT_HTTPS : LOGOUT_HTTP;
        return baseApi.post(url, null, MGLoginData.class, true, callback);
    }

    public int getSign(String token, UICallback<MGLoginData> callback, boolean isParseResponseCode) {
        BaseApi baseApi = BaseApi.getInstance();
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        // Uses the six-argument post overload so that isParseResponseCode reaches BaseApi, and
        // passes false as the fourth argument where every other post in this class passes true.
        return baseApi.post(GET_SIGN, params, MGLoginData.class, false, callback, isParseResponseCode);
    }

    /**
     * The reply is parsed only as MGBaseData, whereas checkSellerSms, which sends the same key
     * along with the received code, parses MGLoginData.
     */
    public int sendSellerSms(String key, UICallback<MGBaseData> callback) {
        BaseApi baseApi = BaseApi.getInstance();
        Map<String, String> params = new HashMap<>();
        params.put("key", key);
        return baseApi.post(SEND_SELLER_SMS, params, MGBaseData.class, true, callback);
    }

    public int checkSellerSms(String key, String code, UICallback<MGLoginData> callback) {
        BaseApi baseApi = BaseApi.getInstance();
        Map<String, String> params = new HashMap<>();
        params.put("key", key);
        params.put("code", code);
        return baseApi.post(CHECK_SELLER_SMS, params, MGLoginData.class, true, callback);
    }
}
