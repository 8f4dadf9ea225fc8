/*
 * Builds the request bodies for phone-number captcha, binding, password and confirmation calls,
 * then sends them through ExtendableRequest or BaseApi. Subclasses supply only the endpoints. Most
 * abstract accessors return a two-element array: element 0 is passed as the first argument to
 * ExtendableRequest and element 1 as the second. The two String accessors instead give a complete
 * URL for BaseApi.get. Optional fields such as areaCode, captkey, captcode and the cacheKey of
 * confirmUnbindThirdBind are added only when non-empty. setPassword chains two requests: it
 * fetches a security token first, then encrypts and posts the password from inside that request's
 * success callback.
 */
package com.brivazo.login.coreapi.api;

import android.text.TextUtils;

import com.bellano.api.BaseApi;
import com.bellano.api.UICallback;
import com.bellano.model.MGBaseData;
import com.brivazo.base.api.extendable.ExtendableCallback;
import com.brivazo.base.api.extendable.ExtendableRequest;
import com.brivazo.login.coreapi.data.LoginData;
import com.brivazo.login.coreapi.data.PhoneGetCapthcaData;
import com.brivazo.login.coreapi.data.SecurityData;
import com.brivazo.login.coreapi.data.VirifyCapthcaData;

import java.util.HashMap;
import java.util.Map;

/**
 * 手机号账号相关 api
 */
public abstract class PhoneAccountApi {

    /**
     * Each request method calls its accessor twice, once to read element 0 and once to read
     * element 1, so an implementation must return the same pair from both calls or the two
     * arguments will not match.
     */
    public abstract String[] virifyCapthcaApi();

    public abstract String[] getRegisterCaptchaApi();

    public abstract String[] getThirdBindCapthcaApi();

    public abstract String[] bindApi();

    public abstract String[] setPasswordApi();

    /**
     * These two return one whole URL each rather than an identifier pair, and only bindPhone and
     * getBindPhoneCaptcha use them, through BaseApi.get instead of ExtendableRequest.
     */
    public abstract String getBindPhoneCaptchaUrl();

    public abstract String bindPhoneUrl();

    public abstract String[] confirmUnbindRegisterApi();

    public abstract String[] confirmUnbindThirdBindApi();

    public abstract String[] confirmContinueThirdBindApi();

    public abstract String[] confirmContinueRegisterApi();

    /**
     * 验证验证码
     * 
     * @param areaCode
     * @param phoneNum
     * @param capthca
     * @param callback
     * @return the uiCallBackId
     */
    public <T extends VirifyCapthcaData> int virifyCapthca(String areaCode, String phoneNum, String capthca, ExtendableCallback<T> callback) {
        // code and mobile are put in the map unconditionally, so a null captcha or phone number
        // still becomes a null value in the HashMap. areaCode is the only field dropped when null
        // or empty.
        Map<String, String> data = new HashMap<String, String>();
        data.put("code", capthca);
        data.put("mobile", phoneNum);
        if (!TextUtils.isEmpty(areaCode)) {
            data.put("areaCode", areaCode);
        }

        // The value returned is whatever ExtendableRequest.post returns for this request, and
        // callback is handed to it unchanged with its VirifyCapthcaData subtype.
        return ExtendableRequest.post(virifyCapthcaApi()[0], virifyCapthcaApi()[1], data, true, callback, null);
    }

    /**
     * 获取注册验证码
     * 
     * @param areaCode
     * @param phoneNum
     * @param capthKey
     * @param capthCode
     * @param callback
     * @return the uiCallBackId
     */
    public <T extends PhoneGetCapthcaData> int getRegisterCaptcha(String areaCode, String phoneNum, String capthKey, String capthCode,
            ExtendableCallback<T> callback) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("mobile", phoneNum);
        if (!TextUtils.isEmpty(areaCode)) {
            data.put("areaCode", areaCode);
        }

        // The keys sent are lowercase captkey and captcode, and each is checked on its own. For
        // example, capthKey "k1" with an empty capthCode puts captkey=k1 and no captcode entry.
        if (!TextUtils.isEmpty(capthKey)) {
            data.put("captkey", capthKey);
        }

        if (!TextUtils.isEmpty(capthCode)) {
            data.put("captcode", capthCode);
        }

        // Same body as getThirdBindCaptcha. The two differ only in the endpoint pair and in
        // passing false rather than true as the fourth argument.
        return ExtendableRequest.post(getRegisterCaptchaApi()[0], getRegisterCaptchaApi()[1], data, false, callback, null);
    }

    /**
     * 获取绑定第三方验证码
     * 
     * @param areaCode
     * @param phoneNum
     * @param capthKey
     * @param capthCode
     * @param callback
     * @return
     */
    public <T extends PhoneGetCapthcaData> int getThirdBindCaptcha(String areaCode, String phoneNum, String capthKey, String capthCode,
            ExtendableCallback<T> callback) {
        Map<String, String> data = new HashMap<String, String>();
        if (!TextUtils.isEmpty(areaCode)) {
            data.put("areaCode", areaCode);
        }

        data.put("mobile", phoneNum);

        if (!TextUtils.isEmpty(capthKey)) {
            data.put("captkey", capthKey);
        }

        if (!TextUtils.isEmpty(capthCode)) {
            data.put("captcode", capthCode);
        }

        return ExtendableRequest.post(getThirdBindCapthcaApi()[0], getThirdBindCapthcaApi()[1], data, true, callback, null);
    }

    /**
     * 绑定手机与第三方
     * 
     * @param areaCode
     * @param phoneNum
     * @param cacheKey
     * @param callback
     */
    public <T extends LoginData> void bind(String areaCode, String phoneNum, String capthca, String cacheKey, ExtendableCallback<T> callback) {
        // Unlike the captcha methods, bind returns nothing, so the id from ExtendableRequest.post
        // is not handed back to the caller. cacheKey is put even when empty, whereas
        // confirmUnbindThirdBind skips an empty one.
        Map<String, String> data = new HashMap<String, String>();
        if (!TextUtils.isEmpty(areaCode)) {
            data.put("areaCode", areaCode);
        }
        data.put("mobile", phoneNum);
        data.put("code", capthca);
        data.put("cacheKey", cacheKey);

        ExtendableRequest.post(bindApi()[0], bindApi()[1], data, false, callback, null);

    }

    /**
     * 手机号绑定
     * 
     * @param areaCode 区号
     * @param phone 手机号
     * @param code 验证码
     * @param callback
     * @return
     */
    public int bindPhone(String areaCode, String phone, String code, UICallback<MGBaseData> callback) {
        Map<String, String> data = new HashMap<String, String>();
        if (!TextUtils.isEmpty(areaCode)) {
            data.put("areaCode", areaCode);
        }
        data.put("mobile", phone);
        data.put("code", code);

        // Sent as a GET through the BaseApi singleton, with the response parsed as the plain
        // MGBaseData class rather than a caller-chosen subtype.
        return BaseApi.getInstance().get(bindPhoneUrl(), data, MGBaseData.class, false,callback);
    }

    /**
     * 绑定手机获取验证码
     * 
     * @param areaCode 区号
     * @param phone 手机号
     * @param callback
     * @return
     */
    public int getBindPhoneCaptcha(String areaCode, String phone, UICallback<MGBaseData> callback){
        Map<String, String> data = new HashMap<String, String>();
        if (!TextUtils.isEmpty(areaCode)) {
            data.put("areaCode", areaCode);
        }
        data.put("mobile", phone);
        
        return BaseApi.getInstance().get(getBindPhoneCaptchaUrl(), data, MGBaseData.class, true, callback);        
    }
    
    /**
     * 设置密码
     * 
     * @param pwd
     * @param registerToken
     * @param callback
     * @return the uiCallBackId
     */
    public <T extends LoginData> int setPassword(final String pwd, final String registerToken, final ExtendableCallback<T> callback) {
        // The int returned is the id of the token request only. The password post starts later
        // inside onSuccess, and its own id is discarded.
        return SecurityApi.requestSecurityToken(new ExtendableCallback<SecurityData>() {
            @Override
            public void onSuccess(MGBaseData rsp, SecurityData t) {
                postPassword(rsp, t);

            }

            // Runs on the token response and uses pwd, registerToken and callback, which the
            // anonymous class captures from setPassword's final parameters.
            private void postPassword(MGBaseData rsp, SecurityData t) {

                // 将password以field的形式post给server。
                Map<String, String> data = new HashMap<String, String>(3);

                String publicKey = t.publicKey;

                // The typed password is not sent as entered: encryptPassword transforms it with
                // the publicKey from this same response. passwordToken then sends the token from
                // that response alongside it.
                data.put("password", SecurityApi.encryptPassword(pwd, publicKey));
                data.put("passwordToken", t.token);
                data.put("registerToken", registerToken);
                // Only this second request reports to the caller's callback. The token request's
                // result goes to the anonymous callback above.
                ExtendableRequest.post(setPasswordApi()[0], setPasswordApi()[1], data, true, callback, null);
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                // A failed token fetch is passed on with the same status code and message when
                // callback is non-null, and no password request is sent.
                if (callback != null) {
                    callback.onFailure(statusCode, msg);
                }
            }
        });
    }

    /**
     * 确认绑定手机
     * 
     * @param confirmToken
     * @param callback
     */
    public <T> void confirmContinueThirdBind(String confirmToken, ExtendableCallback<T> callback) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("confirmToken", confirmToken);
        // Each confirm method sends confirmToken as its only field and puts it as given, even if
        // null or empty.
        ExtendableRequest.post(confirmContinueThirdBindApi()[0], confirmContinueThirdBindApi()[1], data, true, callback, null);
    }

    /**
     * 确认注册
     * 
     * @param confirmToken
     * @param callback
     */
    public <T> void confirmContinueRegister(String confirmToken, ExtendableCallback<T> callback) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("confirmToken", confirmToken);
        ExtendableRequest.post(confirmContinueRegisterApi()[0], confirmContinueRegisterApi()[1], data, true, callback, null);
    }

    /**
     * 确认解除绑定并注册
     * 
     * @param confirmToken
     * @param callback
     */
    public <T extends VirifyCapthcaData> void confirmUnbindRegister(String confirmToken, ExtendableCallback<T> callback) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("confirmToken", confirmToken);
        ExtendableRequest.post(confirmUnbindRegisterApi()[0], confirmUnbindRegisterApi()[1], data, true, callback, null);
    }

    /**
     * 确认解除绑定并重新绑定
     * 
     * @param cacheKey
     * @param confirmToken
     * @param callback
     */
    public <T extends LoginData> void confirmUnbindThirdBind(String cacheKey, String confirmToken, ExtendableCallback<T> callback) {
        Map<String, String> data = new HashMap<String, String>();
        // Here cacheKey is optional. This call also passes false as the fourth argument, while the
        // other three confirm methods pass true.
        if (!TextUtils.isEmpty(cacheKey)) {
            data.put("cacheKey", cacheKey);
        }

        data.put("confirmToken", confirmToken);
        ExtendableRequest.post(confirmUnbindThirdBindApi()[0], confirmUnbindThirdBindApi()[1], data, false, callback, null);
    }

}
