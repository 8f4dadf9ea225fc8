/*
 * Sends third-party sign-in and account-binding requests for QQ, Sina and Weixin. Subclasses
 * supply each endpoint through the abstract URL getters. Sign-in and status methods go through
 * MGRequestExt with a typed callback, while bind methods go through BaseApi with an MGBaseData
 * callback. Every public method returns void, so the int from the request call is dropped and
 * callers learn the outcome only through the callback.
 */
package com.brivazo.login.coreapi.api;

import com.bellano.api.BaseApi;
import com.bellano.api.UICallback;
import com.bellano.model.MGBaseData;
import com.brivazo.base.api.extendable.ExtendableCallback;
import com.brivazo.login.coreapi.data.LoginData;
import com.brivazo.login.coreapi.data.SinaBind;

import java.util.HashMap;
import java.util.Map;

public abstract class AbsOauthApi {

    public abstract String oauthQQUrl();

    public abstract String oauthSinaUrl();

    public abstract String bindQQUrl();

    public abstract String bindSinaUrl();

    public abstract String isSinaBindUrl();

    public abstract String oauthWeiXinUrl();

    public abstract String bindWeixinUrl();

    @Deprecated
    public <T extends LoginData.Result> void oauthQQ(boolean isBuyPath, String accessToken,
            String openId,
            ExtendableCallback<T> cb) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("accessToken", accessToken);
        params.put("openId", openId);
        // isBuyPath travels as "1" or "0"; each deprecated overload differs from its replacement
        // only by this extra parameter.
        params.put("isBuyPath", isBuyPath ? "1" : "0");
        MGRequestExt.get(oauthQQUrl(), params, cb);
    }

    public <T extends LoginData.Result> void oauthQQ(String accessToken, String openId,
            ExtendableCallback<T> cb) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("accessToken", accessToken);
        params.put("openId", openId);
        // Sends only the token pair; bindQQ sends the same two keys to its own URL.
        MGRequestExt.get(oauthQQUrl(), params, cb);
    }

    @Deprecated
    public <T extends LoginData.Result> void oauthSina(boolean isBuyPath,
            Map<String, String> params, ExtendableCallback<T> cb) {
        Map<String, String> paramsAll = new HashMap<String, String>();
        paramsAll.put("isBuyPath", isBuyPath ? "1" : "0");
        // _json is put before the caller's map is merged, so a caller-supplied _json key overrides
        // it; a null or empty map adds nothing.
        paramsAll.put("_json", "1");
        if (params != null && params.size() > 0) {
            paramsAll.putAll(params);
        }
        MGRequestExt.get(oauthSinaUrl(), paramsAll, cb);
    }

    public <T extends LoginData.Result> void oauthSina(Map<String, String> params,
            ExtendableCallback<T> cb) {
        Map<String, String> paramsAll = new HashMap<String, String>();
        paramsAll.put("_json", "1");
        if (params != null && params.size() > 0) {
            paramsAll.putAll(params);
        }
        MGRequestExt.get(oauthSinaUrl(), paramsAll, cb);
    }

    public void bindSina(Map<String, String> params, UICallback<MGBaseData> cb) {
        Map<String, String> paramsAll = new HashMap<String, String>();
        paramsAll.put("_json", "1");
        if (params != null && params.size() > 0) {
            paramsAll.putAll(params);
        }
        // Merges parameters the same way as oauthSina, then passes true as the fourth BaseApi
        // argument, as the other bind methods do.
        BaseApi.getInstance().get(bindSinaUrl(), paramsAll, MGBaseData.class, true, cb);
    }

    public void bindQQ(String accessToken, String openId, UICallback<MGBaseData> cb) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("accessToken", accessToken);
        params.put("openId", openId);
        BaseApi.getInstance().get(bindQQUrl(), params, MGBaseData.class, true, cb);
    }

    public void bindWeixin(String code, UICallback<MGBaseData> cb) {
        Map<String, String> params = new HashMap<String, String>();
        // Weixin binding sends just the code parameter, where the QQ calls send accessToken and
        // openId instead.
        params.put("code", code);
        BaseApi.getInstance().get(bindWeixinUrl(), params, MGBaseData.class, true, cb);
    }

    public <T extends SinaBind.Result> void isSinaBind(ExtendableCallback<T> cb) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("_json", "1");
        // The status check passes false to MGRequestExt, unlike the sign-in calls, which use the
        // three-argument get.
        MGRequestExt.get(isSinaBindUrl(), params, false, cb);
    }

    @Deprecated
    public <T extends LoginData.Result> void oauthWeiXin(boolean isBuyPath, String code,
            ExtendableCallback<T> cb) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("code", code);
        params.put("isBuyPath", isBuyPath ? "1" : "0");
        MGRequestExt.get(oauthWeiXinUrl(), params, cb);
    }

    public <T extends LoginData.Result> void oauthWeiXin(String code, ExtendableCallback<T> cb) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("code", code);
        MGRequestExt.get(oauthWeiXinUrl(), params, cb);
    }
}
