/*
 * Sends the account-detail requests for username checks, register coupons, password strength,
 * password status and password changes. Subclasses supply each endpoint by implementing the
 * abstract URL getters. Each public method builds a fresh parameter map, picks its URL and hands
 * both to BaseApi or MGRequestExt, returning the int that the request call gives back. The class
 * keeps no state, so the calls need no particular order.
 */
package com.brivazo.login.coreapi.api;

import com.ixronex.utils.EncryptUtil;
import com.bellano.api.ApiRequest;
import com.bellano.api.BaseApi;
import com.bellano.api.UICallback;
import com.bellano.model.MGBaseData;
import com.brivazo.base.api.extendable.ExtendableCallback;
import com.brivazo.login.coreapi.data.HasSetPasswdData;
import com.brivazo.login.coreapi.data.RecommendUnameData;
import com.brivazo.login.coreapi.data.RegisterCouponData;

import java.util.HashMap;
import java.util.Map;

public abstract class AbsFillUserInfoApi {

    public abstract String postPasswordDataInNoPasswordUrl();

    public abstract String postPasswordDataUrl();

    public abstract String isSetPasswordUrl();

    public abstract String savePwdStrengthUrl();

    public abstract String requestCouponUrl();

    public abstract String checkUserNameUrl();

    /**
     * Older form of checkUserName that goes through BaseApi with an untyped MGBaseData result; the
     * overload below sends the same uname parameter through MGRequestExt with a typed callback.
     */
    @Deprecated
    public int checkUserName(String userName, UICallback<MGBaseData> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uname", userName);
        return BaseApi.getInstance().get(checkUserNameUrl(), params, MGBaseData.class, false, callback);
    }
    
    public <T extends RecommendUnameData.Result> int
            checkUserName(String userName, ExtendableCallback<T> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uname", userName);
        return MGRequestExt.get(checkUserNameUrl(), params, false, callback);
    }

    public <T extends RegisterCouponData.Result> int requestCoupon(String couponToken,
            ExtendableCallback<T> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("couponToken", couponToken);
        return MGRequestExt.post(requestCouponUrl(), params, false, callback);
    }

    /**
     * Built with ApiRequest.Builder so the method value (0 here, 1 in the password posts), result
     * class and toast flag are set explicitly; the strength is sent as its decimal string, so 3
     * becomes "3".
     */
    public int savePwdStrength(int strength, UICallback<MGBaseData> callback) {
        Map<String, String> params = new HashMap<String, String>(1);
        params.put("strength", String.valueOf(strength));
        ApiRequest<MGBaseData> request = new ApiRequest.Builder(0)
                .method(0)
                .clazz(MGBaseData.class)
                .params(params)
                .showToast(false)
                .uiCallback(callback)
                .url(savePwdStrengthUrl())
                .build();
        return BaseApi.getInstance().request(request);
    }
    
    /**
     * Sends no parameters; null is passed in place of the map.
     */
    public <T extends HasSetPasswdData.Result> int 
        isSetPasswrod( ExtendableCallback<T> callBack) {
        return MGRequestExt.get(isSetPasswordUrl(), null,
                false, callBack);
    }

    /**
     * Both old and new passwords go through strToMD5 before sending, so callers pass them as the
     * user typed them.
     */
    public int postPasswordData(String oldPassword, String password, UICallback<MGBaseData> callback) {
        Map<String, String> params = new HashMap<String, String>(2);
        params.put("oldpassword", EncryptUtil.instance().strToMD5(oldPassword));
        params.put("newpassword", EncryptUtil.instance().strToMD5(password));
        ApiRequest<MGBaseData> request = new ApiRequest.Builder(0)
                .method(1)
                .clazz(MGBaseData.class)
                .params(params)
                .showToast(false)
                .uiCallback(callback)
                .url(postPasswordDataUrl()).build();
        return BaseApi.getInstance().request(request);
    }

    /**
     * Unlike postPasswordData, the new password goes into the map as given, without strToMD5, and
     * no old password is sent.
     */
    public int postPasswordDataInNoPasswd(String password, UICallback<MGBaseData> callback) {
        Map<String, String> params = new HashMap<String, String>(1);
        params.put("newpassword", password);
        ApiRequest<MGBaseData> request = new ApiRequest.Builder(0)
                .method(1)
                .clazz(MGBaseData.class)
                .params(params)
                .showToast(false)
                .uiCallback(callback)
                .url(postPasswordDataInNoPasswordUrl())
                .build();
        return BaseApi.getInstance().request(request);
    }
}
