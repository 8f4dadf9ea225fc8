/*
 * Sends third-party sign-in and account-binding requests for the QQ, WeiXin and Sina variants
 * named by the methods, each as a GET through the shared BaseApi with a fresh parameter map and a
 * typed callback. These methods return nothing, so the int from BaseApi's get is dropped and
 * results arrive only through the callback. The single instance is built when the class loads.
 */
package com.brivazo.user.api;

import com.bellano.api.BaseApi;
import com.bellano.api.UICallback;
import com.bellano.model.MGBaseData;
import com.brivazo.user.data.MGLoginData;
import com.brivazo.user.data.MGSinaBind;

import java.util.HashMap;
import java.util.Map;

@Deprecated
public class MGOauthApi {
    /**
     * These constants are package-private, so other classes in this package can read the endpoint
     * strings.
     */
    static final String QQ_OAUTH = "https://www.shopapp.example/nmapi/user/v12/oauth/qqoauth";
    static final String WEIXIN_OAUTH = "https://www.shopapp.example/nmapi/user/v12/oauth/weixinoauth";
    static final String SINA_OAUTH = "https://www.shopapp.example/nmapi/user/v12/oauth/sinaoauth";
    static final String SINA_BIND = "https://www.shopapp.example/nmapi/user/v5/oauth/sinabind";
    static final String IS_SINA_BIND = "https://www.shopapp.example/nmapi/user/v5/oauth/issinabind";
    static final String QQ_BIND = "https://www.shopapp.example/nmapi/user/v12/oauth/qqbind";
    static final String WEIXIN_BIND = "https://www.shopapp.example/nmapi/user/v12/oauth/weixinbind";
    private static final MGOauthApi sOAUTHApi = new MGOauthApi();

    private MGOauthApi() {
    }

    public static MGOauthApi getInstance() {
        return sOAUTHApi;
    }

    public void oauthQQ(String accessToken, String openId, UICallback<MGLoginData> cb) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("accessToken", accessToken);
        param.put("openId", openId);
        BaseApi.getInstance().get(QQ_OAUTH, param, MGLoginData.class, true, cb);
    }

    /**
     * _json is put first and the caller's entries are copied over it, so a caller-supplied _json
     * replaces the default. A null or empty map sends _json alone. The caller's map is read but
     * not changed.
     */
    public void oauthSina(Map<String, String> params, UICallback<MGLoginData> cb) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("_json", "1");
        if (params != null && params.size() > 0) {
            param.putAll(params);
        }
        BaseApi.getInstance().get(SINA_OAUTH, param, MGLoginData.class, true, cb);
    }

    public void bindSina(Map<String, String> params, UICallback<MGBaseData> cb) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("_json", "1");
        if (params != null && params.size() > 0) {
            param.putAll(params);
        }
        BaseApi.getInstance().get(SINA_BIND, param, MGBaseData.class, true, cb);
    }

    /**
     * Sends only _json, with false where every other request in this class passes true.
     */
    public void isSinaBind(UICallback<MGSinaBind> cb) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("_json", "1");
        BaseApi.getInstance().get(IS_SINA_BIND, param, MGSinaBind.class, false, cb);
    }

    /**
     * The code goes out unchanged; bindWeiXin sends it the same way but parses MGBaseData instead
     * of MGLoginData.
     */
    public void oauthWeiXin(String code, UICallback<MGLoginData> cb) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("code", code);
        BaseApi.getInstance().get(WEIXIN_OAUTH, param, MGLoginData.class, true, cb);
    }

    public void bindQQ(String accessToken, String openId, UICallback<MGBaseData> cb) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("accessToken", accessToken);
        param.put("openId", openId);
        BaseApi.getInstance().get(QQ_BIND, param, MGBaseData.class, true, cb);
    }

    public void bindWeiXin(String code, UICallback<MGBaseData> cb) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("code", code);
        BaseApi.getInstance().get(WEIXIN_BIND, param, MGBaseData.class, true, cb);
    }
}
