package com.brivazo.mgjpfbasesdk.pwd;

import com.ixronex.utils.CryptoUtils;
import com.brivazo.mgjpfbasesdk.api.CashierService;
import com.brivazo.mgjpfbasesdk.data.CheckPasswordResult;
import com.brivazo.mgjpfbasesdk.data.PFFindPwdSendSmsResult;
import com.brivazo.mgjpfbasesdk.data.PwdStatusData;
import com.brivazo.mgjpfbasesdk.di.BaseComponentHolder;
import com.brivazo.mgjpfbasesdk.sms.AesHelper;
import com.brivazo.mgjpfcommon.api.ApiInfo;
import com.brivazo.mgjpfcommon.api.ApiService;
import com.brivazo.mgjpfcommon.api.PFRequest;
import com.brivazo.mgjpfcommon.util.ErrorLogger;
import java.util.HashMap;
import java.util.Map;
import rx.functions.Func1;
import com.bellano.api.BaseApi;
import com.bellano.api.UICallback;
import com.bellano.model.MGBaseData;
import com.brivazo.mgjpfbasesdk.data.PFPwdSetInfo;

import rx.Observable;
import rx.Subscriber;

/**
 * The payment password's state on the pay platform.
 */
public class PwdService {

    /** The platform's answer: whether a payment password is set. */
    public static class PwdSetInfoData extends MGBaseData {
        public PFPwdSetInfo result;
    }

    private ApiService api;
    private CashierService cashierService;

    public PwdService(ApiService api, CashierService cashierService) {
        this.api = api;
        this.cashierService = cashierService;
    }

    /** The pay platform's password service, with its api and random-number service. */
    public static PwdService getInstance() {
        return BaseComponentHolder.getComponent().getPassword();
    }

    /**
     * The password as it is sent: AES under the one-time token (the first 16 hex digits of the MD5
     * of the server's random number), which only the server that issued the number can undo.
     */
    public static String encryptPwd(String plainPwd, String token) {
        try {
            return AesHelper.encrypt(plainPwd, token);
        } catch (Exception e) {
            ErrorLogger.logException(e);
            return "";
        }
    }

    /** A one-time random number of the platform, whose key (getKey) encrypts a password. */
    public Observable<String> fetchRandomKey() {
        return cashierService.fetchRandomNumber();
    }

    /** The AES key of a random number: the first 16 hex digits of its MD5, as encryptPwd takes it. */
    public static String getKey(String randomNumber) {
        return CryptoUtils.getInstance().md5(randomNumber).substring(0, 16);
    }

    /** Sends the api with each of the given passwords encrypted under one fresh token. */
    private <T> Observable<T> requestWithPwds(final String apiName, final Map<String, String> plainPwds, final Class<T> clazz) {
        return cashierService.fetchEncryptedRandomNumber().flatMap(new Func1<String, Observable<T>>() {
            @Override
            public Observable<T> call(String token) {
                HashMap<String, String> params = new HashMap<String, String>();
                for (Map.Entry<String, String> entry : plainPwds.entrySet()) {
                    params.put(entry.getKey(), encryptPwd(entry.getValue(), token));
                }
                return api.request(PFRequest.create(new ApiInfo(apiName, 1), clazz).params(params).build());
            }
        });
    }

    private static Map<String, String> pwds(String... namesAndPwds) {
        HashMap<String, String> pwds = new HashMap<String, String>();
        for (int i = 0; i < namesAndPwds.length; i += 2) {
            pwds.put(namesAndPwds[i], namesAndPwds[i + 1]);
        }
        return pwds;
    }

    public Observable<CheckPasswordResult> checkPassword(String pwd) {
        return requestWithPwds("mwp.payuser.checkPassword", pwds("pwd", pwd), CheckPasswordResult.class);
    }

    /** Sets the first password; the server takes it only when both entries agree. */
    public Observable<String> setPwd(String pwd, String confirmPwd) {
        return requestWithPwds("mwp.payuser.setPassword", pwds("pwd", pwd, "confirmPwd", confirmPwd), String.class);
    }

    /** Sets a new password after the SMS check of PFFindPwdAct. */
    public Observable<String> resetPwd(String pwd) {
        return requestWithPwds("mwp.payuser.resetPassword", pwds("pwd", pwd), String.class);
    }

    /** Changes the password: the server checks the old one again. */
    public Observable<String> modifyPwd(String oldPwd, String newPwd) {
        return requestWithPwds("mwp.payuser.modifyPassword", pwds("oldPwd", oldPwd, "pwd", newPwd), String.class);
    }

    public Observable<PwdStatusData> fetchPwdStatus() {
        return api.request(PFRequest.create(new ApiInfo("mwp.payuser.getPwdStatus", 1), PwdStatusData.class).build());
    }

    /** Sends a code to the user's phone once the account (phone) and ID number match. */
    public Observable<PFFindPwdSendSmsResult> sendFindPwdSms(String account, String certNo) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("account", account);
        params.put("certNo", certNo);
        return api.request(PFRequest.create(new ApiInfo("mwp.payuser.sendVerSmsReq", 1), PFFindPwdSendSmsResult.class).params(params).build());
    }

    public Observable<String> verifyFindPwdSms(String code, String bizNo) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("verifyCode", code);
        params.put("bizNo", bizNo);
        return api.request(PFRequest.create(new ApiInfo("mwp.payuser.verifySmsReq", 1), String.class).params(params).build());
    }

    /** Asks the platform whether a payment password is set; emits the answer once. */
    public Observable<PFPwdSetInfo> queryPwdSetInfo() {
        return Observable.create(new Observable.OnSubscribe<PFPwdSetInfo>() {
            @Override
            public void call(final Subscriber<? super PFPwdSetInfo> subscriber) {
                BaseApi.getInstance().getMWP("", "mwp.payuser.getPwdSetInfo", "1", false, null,
                        PwdSetInfoData.class, new UICallback<PwdSetInfoData>() {
                            @Override
                            public void onSuccess(PwdSetInfoData data) {
                                subscriber.onNext(data.result == null ? new PFPwdSetInfo() : data.result);
                                subscriber.onCompleted();
                            }

                            @Override
                            public void onFailure(int code, String msg) {
                                subscriber.onError(new IllegalStateException(code + ": " + msg));
                            }
                        });
            }
        });
    }
}
