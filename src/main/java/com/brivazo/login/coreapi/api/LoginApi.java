/*
 * Turns login inputs into string parameter maps and posts them through ExtendableRequest, using
 * the first two elements of the array that each abstract method returns as the target, so every
 * such array needs at least two elements. The multi-step flows, phone binding at login and QR
 * confirmation, are not sequenced here. The class keeps no state, and the caller passes in any
 * token that links one step to the next. Only the password login encrypts anything, using a public
 * key the caller supplies. Only getLoginData, logout and refreshSign use the longer post overload
 * with extra boolean flags.
 */
package com.brivazo.login.coreapi.api;

import android.text.TextUtils;

import com.brivazo.base.api.extendable.ExtendableCallback;
import com.brivazo.base.api.extendable.ExtendableRequest;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.login.coreapi.data.ChangePhoneCaptchaData;
import com.brivazo.login.coreapi.data.IdentifyProblemData;
import com.brivazo.login.coreapi.data.LoginData;
import com.brivazo.login.coreapi.data.QRCodeAuthorizeData;
import com.brivazo.login.coreapi.data.SecurityConfig;
import com.brivazo.login.coreapi.data.VerifyProblem;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录相关
 *
 */
public abstract class LoginApi {

    public LoginApi() {
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    /**
     * 获取登录顺序
     */
    public <T extends SecurityConfig> int getLoginConfig(
            ExtendableCallback<T> callback) {
        // The only GET in this class; it sends no parameters.
        return ExtendableRequest.get(getLoginConfigApi()[0],
                getLoginConfigApi()[1], null, true, callback, null);
    }

    /**
     * 获取登录数据
     *
     * @param tmpName        用户名 或者纯数字手机号 都能登录
     * @param password       密码 用公钥加密后传输
     * @param captcPublicKey
     */
    public <T extends LoginData> int getLoginData(
            String tmpName, String password, String captKey,
            String captcCode, String areaCode, boolean isShowVerifyDialog,
            String captcPublicKey, String captcToken,
            ExtendableCallback<T> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uname", tmpName);
        // The plain password never enters the map; it is replaced by its encryption under
        // captcPublicKey, and captcToken goes out beside it as passwordToken.
        params.put("password", SecurityApi.encryptPassword(password,
                captcPublicKey));
        params.put("passwordToken", captcToken);
        // The captcha fields go in only as a pair: with captKey "k1" and an empty captcCode,
        // neither captkey nor captcode is sent.
        if (!TextUtils.isEmpty(captKey) && !TextUtils.isEmpty(captcCode)) {
            params.put("captkey", captKey);
            params.put("captcode", captcCode);
        }
        // areaCode is optional and is left out when empty or null.
        if (!TextUtils.isEmpty(areaCode)) {
            params.put("areaCode", areaCode);
        }
        // Uses the eight-argument overload, with isShowVerifyDialog fifth, between false and true;
        // these flags are positional, so their order must be kept.
        return ExtendableRequest.post(getLoginDataApi()[0],
                getLoginDataApi()[1], params, false, isShowVerifyDialog,
                true, callback, null);
    }

    /**
     * 获取密保问题
     *
     * @param token
     */
    public <T extends VerifyProblem> int getVerifyProblem(String token,
                                                          ExtendableCallback<T> callback) {
        Map<String, String> params = new HashMap<String, String>(1);
        // The token argument is sent under the key code, not token.
        params.put("code", token);
        return ExtendableRequest.post(getVerifyProblemApi()[0],
                getVerifyProblemApi()[1], params, true, callback, null);

    }

    /**
     * 判断登录密保是否可用
     */
    public <T extends LoginData> int checkVerifyProblem(String token,
                                                        String verifyText, ExtendableCallback<T> callback) {
        HashMap<String, String> params = new HashMap<String, String>(2);
        // Sends the same code key as getVerifyProblem, together with the user's answer.
        params.put("code", token);
        params.put("answer", verifyText);
        return ExtendableRequest.post(checkVerifyProblemApi()[0],
                checkVerifyProblemApi()[1], params, true, callback, null);
    }

    /**
     * 注销登录
     */
    public <T extends LoginData> int logout(boolean isNeedDispatch,
                                            ExtendableCallback<T> callback) {
        // Here isNeedDispatch is the fifth argument, between two false flags; refreshSign puts it
        // sixth, so the two overload calls are not interchangeable.
        return ExtendableRequest.post(logoutApi()[0], logoutApi()[1],
                null, false, isNeedDispatch, false, callback, null);
    }

    /**
     * 刷新签名
     */
    public <T extends LoginData> int refreshSign(String signTime,
                                                 ExtendableCallback<T> callback, boolean isNeedDispatch) {
        Map<String, String> params = new HashMap<String, String>();
        // The value named signTime is sent under the key token.
        params.put("token", signTime);
        // isNeedDispatch is the sixth argument here, after two false flags.
        return ExtendableRequest.post(refreshSignApi()[0], refreshSignApi()[1], params,
                false, false, isNeedDispatch, callback, null);
    }

    /**
     * 获取登录绑定手机的短信验证码
     *
     * @param areaCode    电话号码的区号
     * @param mobile      手机号码
     * @param bindToken   绑定Token
     * @param captchaKey  图片验证码的Key
     * @param captchaCode 图片验证码的Code
     */
    public <T extends ChangePhoneCaptchaData> int getLoginBindPhoneSms(
            String areaCode, String mobile, String bindToken,
            String captchaKey, String captchaCode,
            ExtendableCallback<T> callback) {
        // All five keys are put even when the captcha values are null or empty, unlike
        // getBindMobileSms in the mobile binding API, which skips them.
        HashMap<String, String> params = new HashMap<String, String>(5);
        params.put("areaCode", areaCode);
        params.put("mobile", mobile);
        params.put("bindToken", bindToken);
        params.put("captkey", captchaKey);
        params.put("captcode", captchaCode);
        return ExtendableRequest.post(getLoginBindPhoneSmsApi()[0],
                getLoginBindPhoneSmsApi()[1], params, true, callback, null);
    }

    /**
     * 继续绑定更换手机号的手机号码
     *
     * @param confirmToken 确认Token
     */
    public <T> int confirmContinueLoginBindPhone(
            String confirmToken, ExtendableCallback<T> callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        // The map has only the confirmToken key, and the return type is unconstrained, unlike the
        // other binding steps.
        params.put("confirmToken", confirmToken);
        return ExtendableRequest.post(
                confirmContinueLoginBindPhoneApi()[0],
                confirmContinueLoginBindPhoneApi()[1], params, true, callback,
                null);
    }

    /**
     * 检查登录绑定手机的短信验证码
     *
     * @param areaCode  电话号码的区号
     * @param mobile    手机号码
     * @param bindToken 绑定Token
     * @param code      手机接收到的验证码
     */
    public <T extends LoginData> int checkLoginBindPhoneSms(
            String areaCode, String mobile, String bindToken, String code,
            ExtendableCallback<T> callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("areaCode", areaCode);
        params.put("mobile", mobile);
        params.put("bindToken", bindToken);
        params.put("code", code);
        return ExtendableRequest.post(checkLoginBindPhoneSmsApi()[0],
                checkLoginBindPhoneSmsApi()[1], params, true, callback, null);
    }

    /**
     * 登录绑定手机
     *
     * @param bindToken    绑定Token
     * @param confirmToken 确认Token
     */
    public <T extends LoginData> int confirmLoginBindPhone(
            String bindToken, String confirmToken, ExtendableCallback<T> callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("bindToken", bindToken);
        params.put("confirmToken", confirmToken);
        return ExtendableRequest.post(confirmLoginBindPhoneApi()[0],
                confirmLoginBindPhoneApi()[1], params, true, callback, null);
    }

    /**
     * 扫码登录的确定时接口
     *
     * @param qrCode       二维码
     * @param securitySign 签名
     */
    public <T extends QRCodeAuthorizeData> void qrLoginConfirm(
            String qrCode, String securitySign, ExtendableCallback<T> callback) {
        HashMap<String, String> params = new HashMap<String, String>(3);
        params.put("qrCode", qrCode);
        params.put("securitySign", securitySign);
        // Seconds since the epoch by integer division, so 12,345 ms becomes "12" and the fraction
        // is dropped; the time is read when the method is called.
        long clientTimestamp = System.currentTimeMillis() / 1000;
        params.put("clientTimestamp", clientTimestamp + "");
        // The three QR methods return void and discard the request handle, unlike the
        // int-returning methods above.
        ExtendableRequest.post(qrLoginConfirmApi()[0], qrLoginConfirmApi()[1],
                params, true, callback, null);
    }

    /**
     * 获取扫码登录验证密保需要的密保问题
     */
    public <T extends IdentifyProblemData> void qrLoginGetConfirmProblem(
            ExtendableCallback<T> callback) {
        ExtendableRequest.post(qrLoginGetConfirmProblemApi()[0],
                qrLoginGetConfirmProblemApi()[1], null, true, callback, null);
    }

    /**
     * 扫码登录验证密保
     *
     * @param qrCode     二维码
     * @param checkKey   专用密保问题的id
     * @param checkValue 专用密保问题的答案
     */
    public <T extends QRCodeAuthorizeData> void qrLoginCheckConfirmProblem(
            String qrCode, String checkKey, String checkValue,
            ExtendableCallback<T> callback) {
        // All three keys are always put, even when a value is null.
        HashMap<String, String> checkParamsMap = new HashMap<String, String>();
        checkParamsMap.put("qrCode", qrCode);
        checkParamsMap.put("checkKey", checkKey);
        checkParamsMap.put("checkValue", checkValue);
        ExtendableRequest.post(qrLoginCheckConfirmProblemApi()[0],
                qrLoginCheckConfirmProblemApi()[1], checkParamsMap, true,
                callback, null);
    }

    /**
     * 获取登录顺序APi
     */
    public abstract String[] getLoginConfigApi();

    /**
     * 登录数据Api
     */
    public abstract String[] getLoginDataApi();

    /**
     * 密保问题的API
     */
    public abstract String[] getVerifyProblemApi();

    /**
     * 判断密保可用Api
     */
    public abstract String[] checkVerifyProblemApi();

    /**
     * 注销登录APi
     */
    public abstract String[] logoutApi();

    /**
     * 刷新签名Api
     */
    public abstract String[] refreshSignApi();

    /**
     * 登录绑定手机获取短信验证码的APi
     */
    public abstract String[] getLoginBindPhoneSmsApi();

    /**
     * 继续绑定手机的Api
     */
    public abstract String[] confirmContinueLoginBindPhoneApi();

    /**
     * 检测登录绑定手机的短信验证码的Api
     */
    public abstract String[] checkLoginBindPhoneSmsApi();

    /**
     * 登录绑定手机的Api
     */
    public abstract String[] confirmLoginBindPhoneApi();

    /**
     * 根据二维码的登录
     */
    public abstract String[] qrLoginConfirmApi();

    /**
     * 获取扫码登录验证密保需要的密保问题
     */
    public abstract String[] qrLoginGetConfirmProblemApi();

    /**
     * 扫码登录验证密保问题的Api
     */
    public abstract String[] qrLoginCheckConfirmProblemApi();

}
