/*
 * Builds third-party login and binding requests. Each method fills a small map with the provider's
 * credential and a third field naming the provider, then posts it through ExtendableRequest. Login
 * requests also add clientPlatform set to app. The two token-based providers share one login
 * endpoint and one bind endpoint, and differ only in the third value. The code-based provider has
 * its own login and bind endpoints. Subclasses supply the endpoint pairs; only the single String
 * accessor is a full URL, and it is sent as a GET.
 */
package com.brivazo.login.coreapi.api;

import com.brivazo.base.api.extendable.ExtendableCallback;
import com.brivazo.base.api.extendable.ExtendableRequest;
import com.brivazo.login.coreapi.data.LoginData;
import com.brivazo.login.coreapi.data.SinaBind;
import com.brivazo.login.coreapi.data.ThirdBindInfo;

import java.util.HashMap;
import java.util.Map;

public abstract class ThirdPartyApi {

    /**
     * Endpoint pairs are read as [0] and [1] through two separate calls, so an implementation must
     * return the same pair each time.
     */
    public abstract String[] oauthByTokenApi();

    public abstract String[] oauthWeiXinApi();

    public abstract String[] bindByTokenApi();

    public abstract String[] bindWeixinApi();

    public abstract String isSinaBindUrl();

    public abstract String[] getThirdBindInfoApi();

    /**
     * 第三方登录，使用token方式登录qq
     * 
     * @param callback
     */
    public <T extends LoginData> void oauthQQ(String qqAccessToken, String thirdId, ExtendableCallback<T> callback) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("accessToken", qqAccessToken);
        data.put("thirdId", thirdId);
        data.put("third", "qq");
        // Every login request adds clientPlatform app; the bind methods below leave it out.
        data.put("clientPlatform", "app");

        ExtendableRequest.post(oauthByTokenApi()[0], oauthByTokenApi()[1], data, false,
                callback, null);
    }

    /**
     * 第三方登录，使用token方式登录sina
     * 
     * @param callback
     */
    public <T extends LoginData> void oauthSina(String sinaAccessToken, String thirdId, ExtendableCallback<T> callback) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("accessToken", sinaAccessToken);
        data.put("thirdId", thirdId);
        data.put("third", "sina");
        data.put("clientPlatform", "app");

        ExtendableRequest.post(oauthByTokenApi()[0], oauthByTokenApi()[1], data,false, callback, null);
    }

    /**
     * Code-based login sends only the code and the provider name, with no thirdId and no access
     * token, and goes to its own endpoint rather than the shared token one.
     */
    public <T extends LoginData> void oauthWeiXin(String code, ExtendableCallback<T> callback) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("code", code);
        data.put("third", "weixin");
        data.put("clientPlatform", "app");

        ExtendableRequest.post(oauthWeiXinApi()[0], oauthWeiXinApi()[1], data, false, callback, null);

    }

    /**
     * 绑定sina
     * 
     * @param sinaAccessToken
     * @param callback
     */
    public <T> void bindSina(String sinaAccessToken, String thirdId, ExtendableCallback<T> callback) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("accessToken", sinaAccessToken);
        data.put("thirdId", thirdId);
        data.put("third", "sina");

        // Bind calls pass true as the fourth argument where the login calls pass false.
        ExtendableRequest.post(bindByTokenApi()[0], bindByTokenApi()[1], data,
                true, callback, null);

    }

    /**
     * 绑定qq
     * 
     * @param qqAccessToken
     * @param callback
     */
    public <T> void bindQQ(String qqAccessToken, String thirdId, ExtendableCallback<T> callback) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("accessToken", qqAccessToken);
        data.put("thirdId", thirdId);
        data.put("third", "qq");

        ExtendableRequest.post(bindByTokenApi()[0], bindByTokenApi()[1], data, true, callback, null);
    }

    /**
     * 绑定微信
     * 
     * @param code 微信授权回调code
     * @param callback
     */
    public <T> void bindWeixin(String code, ExtendableCallback<T> callback) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("code", code);
        data.put("third", "weixin");

        ExtendableRequest.post(bindWeixinApi()[0], bindWeixinApi()[1], data, true, callback, null);
    }

    
    /**
     * 是否绑定sina
     * 
     * @param callback
     */
    public <T extends SinaBind.Result> void isSinaBind(ExtendableCallback<T> callback) {
        Map<String, String> data = new HashMap<String, String>();
        // _json=1 is the only field. This uses the four-argument get overload with a full URL
        // instead of an identifier pair, and returns no id.
        data.put("_json", "1");

        ExtendableRequest.get(isSinaBindUrl(), data,
                false, callback);
    }
    
    
    /**
     * 第三方信息
     * 
     * @param callback
     * @return the uiCallBackId
     */
    public <T extends ThirdBindInfo> int getThirdBindInfo(ExtendableCallback<T> callback) {
        
        // Data is null, so the post carries no fields. The id from ExtendableRequest.post is
        // returned to the caller.
        return ExtendableRequest.post(getThirdBindInfoApi()[0], getThirdBindInfoApi()[1], null, true, callback, null);
    }

}
