/*
 * Builds form-parameter maps for phone registration, captcha requests, phone binding after
 * third-party login, password setting and follow-up confirmation steps, then sends them either
 * through MGRequestExt, which delivers typed results to an ExtendableCallback, or through BaseApi,
 * which delivers MGBaseData to a UICallback. Concrete subclasses supply every endpoint through the
 * abstract URL methods at the end, so this class holds only parameter names and request choices.
 * Wherever areaCode appears it is optional and is only added when non-empty, while the mobile
 * number is always put.
 */
package com.brivazo.login.coreapi.api;

import android.text.TextUtils;

import com.ixronex.utils.EncryptUtil;
import com.bellano.api.BaseApi;
import com.bellano.api.UICallback;
import com.bellano.model.MGBaseData;
import com.brivazo.base.api.extendable.ExtendableCallback;
import com.brivazo.login.coreapi.data.LoginData;
import com.brivazo.login.coreapi.data.PhoneGetCapthcaData;
import com.brivazo.login.coreapi.data.VirifyCapthcaData;

import java.util.HashMap;
import java.util.Map;

public abstract class AbsPhoneRegisterApi {
    public AbsPhoneRegisterApi() {
    }

    /**
     * 验证注册码是否正确
     * @param areaCode
     * @param phoneNum
     * @param capthca
     * @return
     */
    public <T extends VirifyCapthcaData.Result> int virifyCapthca(String areaCode, String phoneNum, String capthca,
            ExtendableCallback<T> callback) {
        // The code and mobile keys are always sent. A null or empty areaCode leaves the key out
        // entirely, so the request carries no areaCode at all.
        Map<String, String> params = new HashMap<>();
        params.put("code", capthca);
        params.put("mobile", phoneNum);
        if(!TextUtils.isEmpty(areaCode)) {
            params.put("areaCode", areaCode);
        }
        // This uses the three-argument post overload, so no showToast flag is chosen here. The int
        // it returns is passed straight back to the caller.
        return MGRequestExt.post(virifyCapthcaUrl(), params, callback);
    }

    public <T extends PhoneGetCapthcaData.Result> void getRegisterCaptcha(String areaCode, String phoneNum,
            ExtendableCallback<T> callback) {
        // Passing null for captKey and captCode means both optional keys are skipped below,
        // because TextUtils.isEmpty treats null as empty. The int returned by the five-argument
        // overload is dropped.
        getRegisterCaptcha(areaCode, phoneNum, null, null, callback);
    }

    public <T extends PhoneGetCapthcaData.Result> int getRegisterCaptcha(String areaCode, String phoneNum,
            String captKey, String captCode, ExtendableCallback<T> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", phoneNum);
        if(!TextUtils.isEmpty(areaCode)) {
            params.put("areaCode", areaCode);
        }
        // captkey and captcode are added independently of each other, so sending a key without a
        // code is possible.
        if (!TextUtils.isEmpty(captKey)) {
            params.put("captkey", captKey);
        }
        if (!TextUtils.isEmpty(captCode)) {
            params.put("captcode", captCode);
        }
        // showToast is false here, unlike the three-argument post used by most other request
        // methods in this class.
        return MGRequestExt.post(getRegisterCaptchaUrl(), params, false, callback);
    }

    /**
     * The parameters are the same as for the register captcha, but they go to the third-bind
     * captcha URL through the three-argument post.
     */
    public <T extends PhoneGetCapthcaData.Result> int getThirdBindCaptcha(String areaCode, String phoneNum, String captKey, String captCode, ExtendableCallback<T> callback) {
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(areaCode)) {
            params.put("areaCode", areaCode);
        }
        params.put("mobile", phoneNum);
        if (!TextUtils.isEmpty(captKey)) {
            params.put("captkey", captKey);
        }
        if (!TextUtils.isEmpty(captCode)) {
            params.put("captcode", captCode);
        }
        return MGRequestExt.post(getThirdBindCapthcaUrl(), params, callback);
    }

    @Deprecated
    public <T extends PhoneGetCapthcaData.Result> int getThirdBindCapthca(String areaCode, String phoneNum, String captKey, String captCode, boolean isNew, ExtendableCallback<T> callback) {
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(areaCode)) {
            params.put("areaCode", areaCode);
        }
        params.put("mobile", phoneNum);
        // isNew is the only extra parameter compared with getThirdBindCaptcha, and it is encoded
        // as text. For example, true is sent as "1" and false as "0".
        params.put("isNew", isNew ? "1" : "0");
        if (!TextUtils.isEmpty(captKey)) {
            params.put("captkey", captKey);
        }
        if (!TextUtils.isEmpty(captCode)) {
            params.put("captcode", captCode);
        }
        return MGRequestExt.post(getThirdBindCapthcaUrl(), params, callback);
    }

    /**
     * 第三方登陆后绑定手机号
     * @param areaCode
     * @param mobile
     * @param code
     * @param isNew
     * @param cacheKey
     * @param callback
     */
    public <T extends LoginData.Result> void bind(String areaCode, String mobile, String code, boolean isNew, String cacheKey, ExtendableCallback<T> callback) {
        // mobile, code and cacheKey are put unconditionally, so a null value still creates its
        // key, since HashMap accepts null values. The request id from post is not returned.
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(areaCode)) {
            params.put("areaCode", areaCode);
        }
        params.put("mobile", mobile);
        params.put("code", code);
        params.put("cacheKey", cacheKey);
        MGRequestExt.post(bindUrl(), params, false, callback);
    }

    public int bindPhone(String areaCode, String mobile, String code, UICallback<MGBaseData> callback) {
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(areaCode)) {
            params.put("areaCode", areaCode);
        }
        params.put("mobile", mobile);
        params.put("code", code);
        // This goes through BaseApi as a GET with MGBaseData as the result class and showToast
        // false, not through MGRequestExt.
        return BaseApi.getInstance().get(bindPhoneUrl(), params, MGBaseData.class, false, callback);
    }

    public int getBindPhoneCaptcha(String areaCode, String mobile, UICallback<MGBaseData> callback) {
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(areaCode)) {
            params.put("areaCode", areaCode);
        }
        params.put("mobile", mobile);
        // This is the same GET path as bindPhone but with showToast true.
        return BaseApi.getInstance().get(getBindPhoneCaptchaUrl(), params, MGBaseData.class, true, callback);
    }


    /**
     * @param areaCode      区号
     * @param phone         手机号
     * @param userName      昵称
     * @param password      密码
     * @param register_token  注册token
     * @param callback      回调
     */
    @Deprecated
    public <T extends LoginData.Result> void setPassword(String areaCode, String phone, String userName, String password, String register_token, ExtendableCallback<T> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("register_token", register_token);
        // The password is replaced by its MD5 string from EncryptUtil before it enters the map, so
        // the raw value is not sent by this method. The token goes under the key register_token.
        params.put("pwd", EncryptUtil.instance().strToMD5(password));
        params.put("mobile", phone);
        params.put("uname", userName);
        if(!TextUtils.isEmpty(areaCode)) {
            params.put("areaCode", areaCode);
        }
        MGRequestExt.post(setPasswordUrl(), params, callback);
    }

    /**
     * 手机号注册时设置密码
     * @param pwd
     * @param registerToken
     * @param callback
     */
    public <T extends LoginData.Result> int setPassword(String pwd, String registerToken, ExtendableCallback<T> callback) {
        // The initial capacity of 2 matches the two entries put below. This overload sends
        // registerToken in camelCase to the same setPasswordUrl as the older overload.
        Map<String, String> params = new HashMap<>(2);
        params.put("pwd", EncryptUtil.instance().strToMD5(pwd));
        params.put("registerToken", registerToken);
        return MGRequestExt.post(setPasswordUrl(), params, callback);
    }

    /**
     * 设置密码
     * @param password
     * @param callback
     */
    public void setCompletePassword(String password, UICallback<MGBaseData> callback) {
        Map<String, String> params = new HashMap<>();
        // The password goes into the map exactly as passed in, and no hashing happens in this
        // method.
        params.put("password", password);
        BaseApi.getInstance().post(setCompletePasswordUrl(), params, MGBaseData.class, true, callback);
    }

    /**
     * 确认继续第三方绑定
     * @param confirmToken
     * @param callback
     */
    public void confirmContinueThirdBind(String confirmToken, UICallback<MGBaseData> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("confirmToken", confirmToken);
        // This posts through BaseApi with showToast true and parses the reply as MGBaseData. The
        // two confirmContinue methods and confirmUnbindRegister follow the same pattern and differ
        // only in URL and token key.
        BaseApi.getInstance().post(confirmContinueThirdBindUrl(), params, MGBaseData.class, true, callback);
    }

    /**
     * 确认继续注册
     * @param confirmToken
     * @param callback
     */
    public void confirmContinueRegister(String confirmToken, UICallback<MGBaseData> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("confirmToken", confirmToken);
        BaseApi.getInstance().post(confirmContinueRegisterUrl(), params, MGBaseData.class, true, callback);
    }

    /**
     * 确认解绑后注册
     * @param unbindToken
     * @param callback
     */
    public void confirmUnbindRegister(String unbindToken, UICallback<MGBaseData> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("unbindToken", unbindToken);
        BaseApi.getInstance().post(confirmUnbindRegisterUrl(), params, MGBaseData.class, true, callback);
    }

    /**
     * 确认解绑后第三方绑定
     * @param cachekey
     * @param unbindToken
     * @param callback
     */
    public void confirmUnbindThirdBind(String cachekey, String unbindToken, ExtendableCallback<LoginData.Result> callback) {
        Map<String, String> params = new HashMap<>();
        // cacheKey is optional here, while unbindToken is always put. The reply is delivered as
        // LoginData.Result through MGRequestExt.
        if (!TextUtils.isEmpty(cachekey)) {
            params.put("cacheKey", cachekey);
        }
        params.put("unbindToken", unbindToken);
        MGRequestExt.post(confirmUnbindThirdBindUrl(), params, callback);
    }

    /**
     * Each URL method returns the full endpoint a request method posts to. getThirdBindCapthcaUrl
     * and setPasswordUrl each serve two request methods.
     */
    public abstract String virifyCapthcaUrl();
    public abstract String getRegisterCaptchaUrl();
    public abstract String getThirdBindCapthcaUrl();
    public abstract String bindUrl();
    public abstract String bindPhoneUrl();
    public abstract String getBindPhoneCaptchaUrl();
    public abstract String setPasswordUrl();
    public abstract String setCompletePasswordUrl();
    public abstract String confirmContinueThirdBindUrl();
    public abstract String confirmContinueRegisterUrl();
    public abstract String confirmUnbindRegisterUrl();
    public abstract String confirmUnbindThirdBindUrl();
}
