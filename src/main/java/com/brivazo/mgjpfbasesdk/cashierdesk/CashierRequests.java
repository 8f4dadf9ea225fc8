/*
 * Builds request parameter maps for the cashier's card-payment steps and sends them: pre-pay, SMS
 * sending, and the final shortcut or full card payment. Each "build…Params" method returns a fresh
 * HashMap, and each matching request method or "…WithMap" variant sends such a map. Callback
 * requests go through mwpApi with a ResponseHandler, while shortcutPayment goes through pfApi and
 * returns an Observable. Optional fields are left out of a map, not sent empty, except where
 * noted. Sensitive card fields are AES-encrypted with the caller's payPwd before they are put in
 * the map.
 */
package com.brivazo.mgjpfbasesdk.cashierdesk;

import android.text.TextUtils;

import com.ixronex.utils.MGPreferenceManager;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgjpfbasesdk.PFMwpApi;
import com.brivazo.mgjpfbasesdk.data.PFAsyncResult;
import com.brivazo.mgjpfbasesdk.di.BaseComponentHolder;
import com.brivazo.mgjpfbasesdk.pwd.PwdService;
import com.brivazo.mgjpfbasesdk.api.CashierService;
import com.brivazo.mgjpfbasesdk.sms.AesHelper;
import com.brivazo.mgjpfbasesdk.sms.Encryptor;
import com.brivazo.mgjpfcommon.api.ApiInfo;
import com.brivazo.mgjpfcommon.api.ApiService;
import com.brivazo.mgjpfcommon.api.PFRequest;
import com.brivazo.mgjpfcommon.util.ErrorLogger;
import com.brivazo.mgjpfcommon.util.PlatformChecks;
import com.brivazo.mgjpfcommon.util.StringUtils2;

import java.util.HashMap;

import rx.Observable;

public class CashierRequests {
    private final CashierService cashierConfig;
    /**
     * Callback-style client used by every request method except shortcutPayment.
     */
    private final PFMwpApi mwpApi;
    /**
     * Observable-style client, used only by shortcutPayment.
     */
    private final ApiService pfApi;

    public CashierRequests(ApiService pfApi, PFMwpApi mwpApi, CashierService cashierConfig) {
        // Never runs; the BreakPreverified reference is there for the hot-patch tooling.
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> hotpatchMarker = BreakPreverified.class;
            } catch (Throwable e) {
            }
        }
        this.pfApi = pfApi;
        this.mwpApi = mwpApi;
        this.cashierConfig = cashierConfig;
    }

    /**
     * Returns the pre-pay map keyed by "_pid". bankNum and bindId are dropped when null or empty,
     * and modouUse is dropped when 0 or negative. "_pid" and "payId" are always put, even when
     * null.
     */
    private HashMap<String, String> buildCommonParams(String payKey, String bankNum, String payId, String bindId, int modouUse) {
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(bankNum)) {
            params.put("bankNum", bankNum);
        }
        if (!TextUtils.isEmpty(bindId)) {
            params.put("bindId", bindId);
        }
        params.put("_pid", payKey);
        params.put("payId", payId);
        if (modouUse > 0) {
            params.put("modouUse", String.valueOf(modouUse));
        }
        // Reads the free-password setting, which defaults to enabled, so a device that never
        // stored it sends "1".
        params.put("freePwdEnable", MGPreferenceManager.getInstance().getBoolean("freePassWordEnable", true) ? "1" : "0");
        // Debug builds also ask for a JSON response.
        if (PlatformChecks.isDebug()) {
            params.put("_json", "1");
        }
        return params;
    }

    /**
     * Builds the same map as buildCommonParams, with an optional "partnerId" in place of "_pid".
     * The result suits preShortcutPayWithMap.
     */
    public HashMap<String, String> buildBindParams(String payId, String bankNum, String bindId, int modouUse, String partnerId) {
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(bankNum)) {
            params.put("bankNum", bankNum);
        }
        if (!TextUtils.isEmpty(bindId)) {
            params.put("bindId", bindId);
        }
        params.put("payId", payId);
        if (!TextUtils.isEmpty(partnerId)) {
            params.put("partnerId", partnerId);
        }
        if (modouUse > 0) {
            params.put("modouUse", String.valueOf(modouUse));
        }
        params.put("freePwdEnable", MGPreferenceManager.getInstance().getBoolean("freePassWordEnable", true) ? "1" : "0");
        if (PlatformChecks.isDebug()) {
            params.put("_json", "1");
        }
        return params;
    }

    public void preShortcutPay(String payKey, String payId, String bindId, PFMwpApi.ResponseHandler<CardPayInfo> handler) {
        // An empty bankNum and a modouUse of 0 keep "bankNum" and "modouUse" out of the map, so
        // only bindId identifies the card.
        HashMap<String, String> params = buildCommonParams(payKey, "", payId, bindId, 0);
        this.mwpApi.request("mwp.pay_cashier.preShortCutPay", "1", params, handler);
    }

    public void preShortcutPayWithModou(String payId, String bankNum, int modouUse, String partnerId, PFMwpApi.ResponseHandler<CardPayInfo> handler) {
        // An empty bindId keeps "bindId" out of the map, so the card is identified by bankNum.
        HashMap<String, String> params = buildBindParams(payId, bankNum, "", modouUse, partnerId);
        this.mwpApi.request("mwp.pay_cashier.preShortCutPay", "1", params, handler);
    }

    /**
     * Sends the caller's map as it is, with nothing added.
     */
    public void preShortcutPayWithMap(HashMap<String, String> params, PFMwpApi.ResponseHandler<CardPayInfo> handler) {
        this.mwpApi.request("mwp.pay_cashier.preShortCutPay", "1", params, handler);
    }

    /**
     * "bindId" is always put, even when null. "tradeMark" is put only when non-empty.
     */
    public HashMap<String, String> buildSendSmsParams(String payId, String outPayId, String bindId, String tradeMark) {
        HashMap<String, String> params = new HashMap<>();
        params.put("payId", payId);
        params.put("outPayId", outPayId);
        params.put("bindId", bindId);
        if (!TextUtils.isEmpty(tradeMark)) {
            params.put("tradeMark", tradeMark);
        }
        return params;
    }

    /**
     * Personal card fields are encrypted with payPwd, and the optional ones are added only when
     * non-empty. On any failure the error is logged and an IllegalStateException is thrown.
     */
    public HashMap<String, String> buildCardParams(String payId, String outPayId, String tradeMark, String payPwd, String identityCard, String cardHolder, String bankId, int cardType, String mobile, String cardNo, String digitCode, String expireYear, String expireMonth) {
        HashMap<String, String> params = new HashMap<>();
        try {
            params.put("payId", payId);
            params.put("outPayId", outPayId);
            if (!StringUtils2.isEmpty(tradeMark)) {
                params.put("tradeMark", tradeMark);
            }
            // The encryptor is fetched from the shared component on each call, not cached in this
            // class.
            Encryptor mEncryptor = BaseComponentHolder.getComponent().getStateHolder();
            params.put("certNo", mEncryptor.encryptAes(identityCard, payPwd));
            params.put("cardHolderName", mEncryptor.encryptAes(cardHolder, payPwd));
            params.put("bankId", bankId);
            params.put("cardType", String.valueOf(cardType));
            params.put("mobile", mEncryptor.encryptAes(mobile, payPwd));
            params.put("cardNo", mEncryptor.encryptAes(cardNo, payPwd));
            if (!StringUtils2.isEmpty(digitCode)) {
                params.put("secNo", mEncryptor.encryptAes(digitCode, payPwd));
            }
            if (!StringUtils2.isEmpty(expireYear)) {
                params.put("effectYear", mEncryptor.encryptAes(expireYear, payPwd));
            }
            if (!StringUtils2.isEmpty(expireMonth)) {
                params.put("effectMonth", mEncryptor.encryptAes(expireMonth, payPwd));
            }
        } catch (UnsatisfiedLinkError e) {
            ErrorLogger.log(e);
            throw new IllegalStateException(e);
        } catch (Exception e2) {
            ErrorLogger.log(e2);
            throw new IllegalStateException(e2);
        }
        return params;
    }

    public void sendShortcutSms(String payId, String outPayId, String bindId, String tradeMark, PFMwpApi.ResponseHandler<PFAsyncResult> handler) {
        HashMap<String, String> params = buildSendSmsParams(payId, outPayId, bindId, tradeMark);
        // Only this path adds "async"=1; sendShortcutSmsWithMap sends the caller's map without it.
        params.put("async", "1");
        this.mwpApi.request("mwp.pay_cashier.shortcutSendSms", "1", params, handler);
    }

    public void sendShortcutSmsWithMap(HashMap<String, String> params, PFMwpApi.ResponseHandler<PFAsyncResult> handler) {
        this.mwpApi.request("mwp.pay_cashier.shortcutSendSms", "1", params, handler);
    }

    /**
     * Only one credential is sent. A non-empty pwdToken wins, and plainPwd is used only when there
     * is no token. For example, token "t" with plainPwd "123" puts only "passwordToken". When both
     * are empty, neither key is put.
     */
    public HashMap<String, String> buildShortcutPayParams(String payId, String bindId, String outPayId, boolean isFreeSmsCode, String digitCode, String tradeMark, String payPwd, String pwdToken, String plainPwd, String secNo) {
        HashMap<String, String> params = new HashMap<>();
        params.put("payId", payId);
        params.put("bindId", bindId);
        params.put("outPayId", outPayId);
        params.put("isFreeSmsCode", isFreeSmsCode ? "1" : "0");
        if (!TextUtils.isEmpty(digitCode)) {
            params.put("verifyCode", digitCode);
        }
        if (!TextUtils.isEmpty(tradeMark)) {
            params.put("tradeMark", tradeMark);
        }
        if (!TextUtils.isEmpty(pwdToken)) {
            params.put("passwordToken", pwdToken);
        } else if (!TextUtils.isEmpty(plainPwd)) {
            // The plain password never enters the map; only the output of PwdService.encryptPwd
            // keyed with payPwd does.
            params.put("pwd", PwdService.encryptPwd(plainPwd, payPwd));
        }
        if (!TextUtils.isEmpty(secNo)) {
            try {
                params.put("secNo", AesHelper.encrypt(secNo, payPwd));
            } catch (Exception e) {
                // secNo is left out when it cannot be encrypted
            }
        }
        return params;
    }

    public Observable<PFAsyncResult> shortcutPaymentObservable(String payId, String bindId, String outPayId, boolean isFreeSmsCode, String digitCode, String tradeMark, String payPwd, String pwdToken, String plainPwd) {
        // Passes an empty secNo, so the request never carries "secNo".
        return shortcutPayment(payId, bindId, outPayId, isFreeSmsCode, digitCode, tradeMark, payPwd, pwdToken, plainPwd, "");
    }

    public Observable<PFAsyncResult> shortcutPayment(String payId, String bindId, String outPayId, boolean isFreeSmsCode, String digitCode, String tradeMark, String payPwd, String pwdToken, String plainPwd, String secNo) {
        // The map is built before the request is created, so any failure in building it happens at
        // call time, not on subscription.
        return this.pfApi.request(PFRequest.create(new ApiInfo("mwp.pay_cashier.shortcutPayment", 1), PFAsyncResult.class).params(buildShortcutPayParams(payId, bindId, outPayId, isFreeSmsCode, digitCode, tradeMark, payPwd, pwdToken, plainPwd, secNo)).build());
    }

    /**
     * Sends the caller's map through the callback client rather than the Observable one used by
     * shortcutPayment.
     */
    public void shortcutPaymentWithMap(HashMap<String, String> params, PFMwpApi.ResponseHandler<PFAsyncResult> handler) {
        this.mwpApi.request("mwp.pay_cashier.shortcutPayment", "1", params, handler);
    }

    /**
     * Unlike buildShortcutPayParams, tradeMark and verifyCode are put even when empty. If
     * encryption fails, the error is logged and an IllegalStateException is thrown.
     */
    public HashMap<String, String> buildFullPayParams(String payId, String outPayId, String tradeMark, String bankId, int cardType, boolean isFreeSmsCode, String digitCode, String payPwd, String pwdToken, String plainPwd, String mobile, String identityCard, String cardNo, String cardHolder, String secNo, String secYear, String secMonth) {
        HashMap<String, String> params = new HashMap<>();
        try {
            params.put("payId", payId);
            params.put("outPayId", outPayId);
            params.put("tradeMark", tradeMark);
            params.put("bankId", bankId);
            params.put("cardType", String.valueOf(cardType));
            params.put("isFreeSmsCode", isFreeSmsCode ? "1" : "0");
            params.put("verifyCode", digitCode);
            // The credential choice is the same as in buildShortcutPayParams: the token first,
            // then the encrypted plain password.
            if (!TextUtils.isEmpty(pwdToken)) {
                params.put("passwordToken", pwdToken);
            } else if (!TextUtils.isEmpty(plainPwd)) {
                params.put("pwd", PwdService.encryptPwd(plainPwd, payPwd));
            }
            // Uses AesHelper directly, while buildCardParams uses the component's Encryptor. These
            // four fields are encrypted even when empty.
            params.put("mobile", AesHelper.encrypt(mobile, payPwd));
            params.put("certNo", AesHelper.encrypt(identityCard, payPwd));
            params.put("cardNo", AesHelper.encrypt(cardNo, payPwd));
            params.put("cardHolderName", AesHelper.encrypt(cardHolder, payPwd));
            if (!TextUtils.isEmpty(secNo)) {
                params.put("secNo", AesHelper.encrypt(secNo, payPwd));
            }
            if (!TextUtils.isEmpty(secYear)) {
                params.put("effectYear", AesHelper.encrypt(secYear, payPwd));
            }
            if (!TextUtils.isEmpty(secMonth)) {
                params.put("effectMonth", AesHelper.encrypt(secMonth, payPwd));
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
            throw new IllegalStateException(e);
        }
        return params;
    }

    /**
     * Both values are put as given, null included.
     */
    public HashMap<String, String> buildSmsTypeParams(String type, String outPayId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("outPayId", outPayId);
        return params;
    }
}
