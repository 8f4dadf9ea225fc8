/*
 * Wraps the requests for binding and rebinding a phone number, posting string parameter maps
 * through ExtendableRequest to endpoints that subclasses supply as String arrays with at least two
 * elements. Each method stands alone: the class has no state, and the caller passes in the tokens
 * that tie steps together, changeMobileToken and confirmToken. Each image-captcha field is
 * optional and is sent only when non-empty. The identity-question calls add a fixed eventType.
 * Every request method returns the int from ExtendableRequest.post.
 */
package com.brivazo.login.coreapi.api;

import android.text.TextUtils;

import com.brivazo.base.api.extendable.ExtendableCallback;
import com.brivazo.base.api.extendable.ExtendableRequest;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.login.coreapi.data.BindMobileData;
import com.brivazo.login.coreapi.data.ChangePhoneCaptchaData;
import com.brivazo.login.coreapi.data.IdentifyProblemData;
import com.brivazo.login.coreapi.data.IsIdentifyData;
import com.brivazo.login.coreapi.data.VerifyChangeSmsData;
import com.brivazo.login.coreapi.data.VerifyIdentifyData;
import com.brivazo.login.coreapi.data.VerifySmsData;

import java.util.HashMap;
import java.util.Map;

/**
 * 手机号绑定接口
 *
 */
public abstract class MobileBindApi {

    public MobileBindApi() {
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> clazz = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    /**
     * 判断用户是否绑定手机号
     */
    public <T extends BindMobileData> int isBindMobile(ExtendableCallback<T> callback) {
        // Posts with a null map, so only the endpoint distinguishes this request.
        return ExtendableRequest.post(isBindMobileApi()[0],
                isBindMobileApi()[1], null, true, callback, null);
    }

    /**
     * 重新绑定前获取改手机的短信验证码
     *
     * @param captKey 图形验证码key
     * @param captco  图形验证码
     */
    public <T> int getChangeMobileSms(String captKey,
                                      String captco,
                                      ExtendableCallback<T> callback) {
        Map<String, String> params = new HashMap<String, String>(2);
        // captkey and captcode are checked separately, so one can be sent without the other; with
        // both empty the map stays empty but is still passed instead of null.
        if (!TextUtils.isEmpty(captKey))
            params.put("captkey", captKey);
        if (!TextUtils.isEmpty(captco))
            params.put("captcode", captco);
        return ExtendableRequest.post(getChangeMobileSmsApi()[0],
                getChangeMobileSmsApi()[1], params, true, callback, null);
    }

    /**
     * 重新绑定前检查短信验证码
     *
     * @param code 短信验证码
     */
    public <T extends VerifySmsData> int checkChangeMobileSms(String code,
                                                              ExtendableCallback<T> callback) {
        Map<String, String> params = new HashMap<String, String>(1);
        // The SMS code is the only field; no token from getChangeMobileSms is added to the map.
        params.put("code", code);
        return ExtendableRequest.post(checkChangeMobileSmsApi()[0],
                checkChangeMobileSmsApi()[1], params, true, callback, null);
    }

    /**
     * 判断用户是否进行身份验证了
     */
    public <T extends IsIdentifyData> int isIdentifyChecked(ExtendableCallback<T> callback) {
        return ExtendableRequest.post(isIdentifyCheckedApi()[0],
                isIdentifyCheckedApi()[1], null, true, callback, null);
    }

    /**
     * 获取身份验证的密保问题
     */
    public <T extends IdentifyProblemData> int getIdentifyProblem(ExtendableCallback<T> callback) {
        Map<String, String> params = new HashMap<String, String>(1);
        // Both identity-question calls send the same fixed eventType of "0".
        params.put("eventType", "0");
        return ExtendableRequest.post(getIdentifyProblemApi()[0],
                getIdentifyProblemApi()[1], params, true, callback, null);
    }

    /**
     * 验证密保问题
     *
     * @param checkKey   问题的ID
     * @param checkValue 问题的选项的ID
     */
    public <T extends VerifyIdentifyData> int checkIdentifyProblem(String checkKey,
                                                                   String checkValue,
                                                                   ExtendableCallback<T> callback) {
        Map<String, String> params = new HashMap<String, String>(3);
        params.put("eventType", "0");
        params.put("checkKey", checkKey);
        params.put("checkValue", checkValue);
        return ExtendableRequest.post(checkIdentifyProblemApi()[0],
                checkIdentifyProblemApi()[1], params, true, callback, null);
    }

    /**
     * 获取重新绑定前验证开始的短信
     *
     * @param areaCode          区号
     * @param mobile            手机号
     * @param captKey           图形验证码key
     * @param captco            图形验证码
     * @param changeMobileToken 更换手机号Token
     */
    public <T extends ChangePhoneCaptchaData> int getBindMobileSms(String areaCode,
                                                                   String mobile,
                                                                   String captKey, String captco,
                                                                   String changeMobileToken,
                                                                   ExtendableCallback<T> callback) {
        Map<String, String> params = new HashMap<String, String>(5);
        // areaCode, mobile and changeMobileToken are always put, even when null; only the captcha
        // pair is optional, and each half is checked on its own.
        params.put("areaCode", areaCode);
        params.put("mobile", mobile);
        if (!TextUtils.isEmpty(captKey))
            params.put("captkey", captKey);
        if (!TextUtils.isEmpty(captco))
            params.put("captcode", captco);
        params.put("changeMobileToken", changeMobileToken);
        return ExtendableRequest.post(getBindMobileSmsApi()[0],
                getBindMobileSmsApi()[1], params, true, callback, null);
    }

    /**
     * 继续绑定手机号
     *
     * @param confirmToken 更换的手机号的新验证的confirmToken
     */
    public <T> int confirmContinueBindMobile(
            String confirmToken, ExtendableCallback<T> callback) {
        Map<String, String> params = new HashMap<String, String>(1);
        // Sends the same single confirmToken key as confirmChangeMobile; only the endpoint from
        // the abstract method differs.
        params.put("confirmToken", confirmToken);
        return ExtendableRequest.post(confirmContinueBindMobileApi()[0],
                confirmContinueBindMobileApi()[1], params, true, callback, null);
    }

    /**
     * 检查绑定手机号的短信验证码
     *
     * @param areaCode          区号
     * @param mobile            手机号
     * @param changeMobileToken 更换手机号Token
     */
    public <T extends VerifyChangeSmsData> int checkBindMobileSms(String areaCode,
                                                                  String mobile,
                                                                  String code,
                                                                  String changeMobileToken,
                                                                  ExtendableCallback<T> callback) {
        Map<String, String> params = new HashMap<String, String>(4);
        // Unlike getBindMobileSms there is no captcha; code is sent with areaCode, mobile and
        // changeMobileToken, and all four are always put.
        params.put("areaCode", areaCode);
        params.put("mobile", mobile);
        params.put("code", code);
        params.put("changeMobileToken", changeMobileToken);
        return ExtendableRequest.post(checkBindMobileSmsApi()[0],
                checkBindMobileSmsApi()[1], params, true, callback, null);
    }

    /**
     * 绑定手机号
     *
     * @param confirmToken 更换的手机的confirmToken
     */
    public <T> int confirmChangeMobile(String confirmToken, ExtendableCallback<T> callback) {
        Map<String, String> params = new HashMap<String, String>(1);
        params.put("confirmToken", confirmToken);
        return ExtendableRequest.post(confirmChangeMobileApi()[0],
                confirmChangeMobileApi()[1], params, true, callback, null);
    }

    /**
     * 判断用户是否绑定手机号
     */
    public abstract String[] isBindMobileApi();

    /**
     * 重新绑定前获取改手机的短信验证码
     */
    public abstract String[] getChangeMobileSmsApi();

    /**
     * 重新绑定前检查短信验证码
     */
    public abstract String[] checkChangeMobileSmsApi();

    /**
     * 判断用户是否进行身份验证了
     */
    public abstract String[] isIdentifyCheckedApi();

    /**
     * 获取身份验证的密保问题
     */
    public abstract String[] getIdentifyProblemApi();

    /**
     * 验证密保问题
     */
    public abstract String[] checkIdentifyProblemApi();

    /**
     * 获取重新绑定前验证开始的短信
     */
    public abstract String[] getBindMobileSmsApi();

    /**
     * 继续绑定手机号
     */
    public abstract String[] confirmContinueBindMobileApi();

    /**
     * 检查绑定手机号的短信验证码
     */
    public abstract String[] checkBindMobileSmsApi();

    /**
     * 绑定手机号
     */
    public abstract String[] confirmChangeMobileApi();

}
