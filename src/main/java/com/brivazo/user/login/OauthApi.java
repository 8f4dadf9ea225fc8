/*
 * Builds parameter maps for third-party OAuth sign-in and account binding, and sends each one as a
 * GET through the BaseApi singleton. The decoded reply goes to the caller's UICallback. Sign-in
 * calls decode MGLoginData, bind calls decode MGBaseData, and the bind status check decodes
 * MGSinaBind. All methods return void, so the int that BaseApi returns is dropped.
 */
package com.brivazo.user.login;

import com.bellano.api.BaseApi;
import com.bellano.api.UICallback;
import com.bellano.model.MGBaseData;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.user.data.MGLoginData;
import com.brivazo.user.data.MGSinaBind;

import java.util.HashMap;
import java.util.Map;

@Deprecated
public class OauthApi {
    static final String QQ_OAUTH_URL = "https://www.shop.example/nmapi/user/v12/oauth/qqoauth";
    static final String SINA_OAUTH_URL = "https://www.shop.example/nmapi/user/v12/oauth/sinaoauth";
    static final String WEIXIN_OAUTH_URL = "https://www.shop.example/nmapi/user/v12/oauth/weixinoauth";
    static final String WEIXIN_BIND_URL = "https://www.shop.example/nmapi/user/v12/oauth/weixinbind";
    static final String QQ_BIND_URL = "https://www.shop.example/nmapi/user/v12/oauth/qqbind";
    static final String SINA_BIND_URL = "https://www.shop.example/nmapi/user/v5/oauth/sinabind";
    static final String IS_SINA_BIND = "https://www.shop.example/nmapi/user/v5/oauth/issinabind";
    /**
     * Created eagerly when the class loads, so getInstance needs no null check.
     */
    private static final OauthApi instance = new OauthApi();

    private OauthApi() {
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

    public static OauthApi getInstance() {
        return instance;
    }

    /**
     * Sends the access token and open id and expects login data back; qqBind sends the same pair
     * but decodes MGBaseData.
     */
    public void qqOauth(String accessToken, String openId, UICallback<MGLoginData> callback) {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("accessToken", accessToken);
        hashMap.put("openId", openId);
        BaseApi.getInstance().get(QQ_OAUTH_URL, hashMap, MGLoginData.class, true, callback);
    }

    /**
     * Puts _json=1 first and then merges the caller's entries, so a caller-supplied _json replaces
     * it. A null or empty map sends only that flag.
     */
    public void sinaOauth(Map<String, String> map, UICallback<MGLoginData> callback) {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("_json", "1");
        if (map != null && map.size() > 0) {
            hashMap.putAll(map);
        }
        BaseApi.getInstance().get(SINA_OAUTH_URL, hashMap, MGLoginData.class, true, callback);
    }

    /**
     * Uses the same merge order as sinaOauth, but decodes the reply as MGBaseData.
     */
    public void sinaBind(Map<String, String> map, UICallback<MGBaseData> callback) {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("_json", "1");
        if (map != null && map.size() > 0) {
            hashMap.putAll(map);
        }
        BaseApi.getInstance().get(SINA_BIND_URL, hashMap, MGBaseData.class, true, callback);
    }

    /**
     * Sends only the _json flag and passes false as the fourth BaseApi argument, unlike every
     * other call in this class.
     */
    public void isSinaBind(UICallback<MGSinaBind> callback) {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("_json", "1");
        BaseApi.getInstance().get(IS_SINA_BIND, hashMap, MGSinaBind.class, false, callback);
    }

    /**
     * Sends only the code; weixinBind sends the same single field to the bind endpoint.
     */
    public void weixinOauth(String code, UICallback<MGLoginData> callback) {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("code", code);
        BaseApi.getInstance().get(WEIXIN_OAUTH_URL, hashMap, MGLoginData.class, true, callback);
    }

    public void qqBind(String accessToken, String openId, UICallback<MGBaseData> callback) {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("accessToken", accessToken);
        hashMap.put("openId", openId);
        BaseApi.getInstance().get(QQ_BIND_URL, hashMap, MGBaseData.class, true, callback);
    }

    public void weixinBind(String code, UICallback<MGBaseData> callback) {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("code", code);
        BaseApi.getInstance().get(WEIXIN_BIND_URL, hashMap, MGBaseData.class, true, callback);
    }
}
