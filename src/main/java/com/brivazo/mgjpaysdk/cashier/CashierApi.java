/*
 * Builds the request parameters for the union-pay and shortcut card-payment calls and hands each
 * one to the injected ApiService as a PFRequest, returning that service's Observable to the
 * caller. The plain calls copy ids from BankCardData and PayVerifyData straight into a HashMap.
 * sendShortcutSms and shortcutPay first fetch a random number from CashierService and use it as
 * the AES key for every sensitive card field before sending. Instances hold only the two services
 * passed to the constructor and keep no per-call state.
 */
package com.brivazo.mgjpaysdk.cashier;

import android.text.TextUtils;

import com.brivazo.mgjpaysdk.data.UpIndexData;
import com.brivazo.mgjpaysdk.data.UpInfoData;
import com.brivazo.mgjpfbasesdk.sms.AesHelper;
import com.brivazo.mgjpfbasesdk.api.CashierService;
import com.brivazo.mgjpfcommon.api.ApiInfo;
import com.brivazo.mgjpfcommon.api.ApiService;
import com.brivazo.mgjpfcommon.api.PFRequest;
import com.brivazo.mgjpfcommon.async.PFCoreAsyncData;
import com.brivazo.mgjpfcommon.util.ErrorLogger;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

public class CashierApi {

    private static final String cashierBaseUrl = "https://f.shop.example/pay/api/cashier/";
    private static final String apiVersionPath = "/v1";

    /**
     * Joins the three parts with no separator added, so the api argument should carry no leading
     * or trailing slash; for example "pay" yields the base url followed by "pay/v1".
     */
    public static String getApiUrl(String api) {
        return cashierBaseUrl + api + apiVersionPath;
    }

    public static final int successCode = 672001;

    private final ApiService pfApi;
    private final CashierService baseSdk;

    public CashierApi(ApiService api, CashierService baseSdk) {
        this.pfApi = api;
        this.baseSdk = baseSdk;
    }

    /**
     * 获取银联支付
     */
    public Observable<UpIndexData> queryUnionPayIndex(String payId, int modouUse) {
        Map<String, Object> data = new HashMap<>();
        data.put("payId", payId);
        // Numeric values go into these maps as strings, so a modouUse of 3 is sent as "3".
        data.put("modouUse", String.valueOf(modouUse));
        // The response type is given by UpIndexData.class, and the same createMwpRequest form is
        // used by most calls here.
        PFRequest<UpIndexData> req = PFRequest.createMwpRequest("mwp.pay_cashier.unionPayIndex",
                1, data, UpIndexData.class);
        return pfApi.request(req);
    }

    /**
     * 银联支付下单
     */
    public Observable<UpInfoData> preUnionPay(final BankCardData card, final PayVerifyData verifyData) {
        Map<String, Object> data = new HashMap<>();
        // Card number and bind id are each optional: a null value leaves its key out of the map
        // rather than sending a null entry.
        if (card.cardNo != null)
            data.put("bankNum", card.cardNo);
        if (card.bindId != null)
            data.put("bindId", card.bindId);
        data.put("payId", verifyData.payId);
        data.put("modouUse", String.valueOf(verifyData.modou));

        // Uses the builder form of PFRequest with ApiInfo instead of createMwpRequest, passing the
        // same kind of parameter map.
        PFRequest<UpInfoData> req =
                PFRequest.create(new ApiInfo("mwp.pay_cashier.preUnionPay", 1),
                        UpInfoData.class).params(data).build();
        return pfApi.request(req);
    }

    /**
     * 短信请求
     */
    public Observable<PFCoreAsyncData> sendBindSms(final BankCardData card, final PayVerifyData verify) {
        // Sends only the card's bindId and the two payment ids, with no key fetch or encryption
        // step, unlike sendShortcutSms.
        return requestSmsByIds(card.bindId, verify.payId, verify.outPayId);
    }

    /**
     * 请求短信接口
     */
    public Observable<PFCoreAsyncData> sendShortcutSms(final BankCardData card, final PayVerifyData verify) {
        // The request is built only after fetchEncryptedRandomNumber emits a value. Each emitted
        // value becomes the AES key for this request's card fields, and flatMap forwards whatever
        // the send Observable emits.
        return baseSdk.fetchEncryptedRandomNumber().flatMap(new Func1<String, Observable<PFCoreAsyncData>>() {
            @Override
            public Observable<PFCoreAsyncData> call(String randomNumber) {
                Map<String, Object> data = new HashMap<>();
                data.put("payId", verify.payId);
                data.put("outPayId", verify.outPayId);
                data.put("bankId", card.bankId);
                // cardType is an int on the card and is sent as its decimal string.
                data.put("cardType", String.valueOf(card.cardType));
                try {
                    // Mobile, cert number, card number, holder name and security number are always
                    // encrypted with the fetched key. If any encrypt call throws, the catch below
                    // ends the call before the map is sent.
                    data.put("mobile", AesHelper.encrypt(card.mobile, randomNumber));
                    data.put("certNo", AesHelper.encrypt(card.certNo, randomNumber));
                    data.put("cardNo", AesHelper.encrypt(card.cardNo, randomNumber));
                    data.put("cardHolderName",
                            AesHelper.encrypt(card.cardHolderName, randomNumber));
                    data.put("secNo", AesHelper.encrypt(card.secNo, randomNumber));
                    // Expiry year and month are optional: a null or empty value, as
                    // TextUtils.isEmpty reports, is left out instead of being encrypted.
                    if (!TextUtils.isEmpty(card.effectYear)) {
                        data.put("effectYear",
                                AesHelper.encrypt(card.effectYear, randomNumber));
                    }
                    if (!TextUtils.isEmpty(card.effectMonth)) {
                        data.put("effectMonth",
                                AesHelper.encrypt(card.effectMonth, randomNumber));
                    }
                } catch (Exception e) {
                    // Logs the failure and returns an error Observable, so subscribers get onError
                    // and no request goes out. Only Exception is caught here, while shortcutPay
                    // catches Throwable.
                    ErrorLogger.log(e);
                    return Observable.<PFCoreAsyncData>error(e);
                }
                // Same shortcutSendSms api as requestSmsByIds, but sent with the encrypted card
                // fields instead of a bindId.
                PFRequest<PFCoreAsyncData> req =
                        PFRequest.createMwpRequest("mwp.pay_cashier.shortcutSendSms", 1, data, PFCoreAsyncData.class);
                return pfApi.request(req);
            }
        });
    }

    /**
     * 短信请求
     */
    private Observable<PFCoreAsyncData> requestSmsByIds(String bindId, String payId, String outPayId) {
        Map<String, Object> data = new HashMap<>();
        // All three values are put even when they are null.
        data.put("bindId", bindId);
        data.put("payId", payId);
        data.put("outPayId", outPayId);
        PFRequest<PFCoreAsyncData> req =
                PFRequest.createMwpRequest("mwp.pay_cashier.shortcutSendSms", 1, data, PFCoreAsyncData.class);
        return pfApi.request(req);
    }

    /**
     * 支付
     */
    public Observable<PFCoreAsyncData> shortcutPay(final BankCardData card, final PayVerifyData verify) {
        // Does the same key fetch and encryption as sendShortcutSms, then adds the SMS verify code
        // and the card's authCode under the key "memorize" and posts to shortcutPayment.
        return baseSdk.fetchEncryptedRandomNumber().flatMap(new Func1<String, Observable<PFCoreAsyncData>>() {
            @Override
            public Observable<PFCoreAsyncData> call(String randomNumber) {
                Map<String, Object> data = new HashMap<>();
                data.put("payId", verify.payId);
                data.put("outPayId", verify.outPayId);
                data.put("bankId", card.bankId);
                data.put("cardType", String.valueOf(card.cardType));
                data.put("verifyCode", verify.verifyCode);
                data.put("memorize", card.authCode);
                try {
                    data.put("mobile", AesHelper.encrypt(card.mobile, randomNumber));
                    data.put("certNo", AesHelper.encrypt(card.certNo, randomNumber));
                    data.put("cardNo", AesHelper.encrypt(card.cardNo, randomNumber));
                    data.put("cardHolderName",
                            AesHelper.encrypt(card.cardHolderName, randomNumber));
                    data.put("secNo", AesHelper.encrypt(card.secNo, randomNumber));
                    if (!TextUtils.isEmpty(card.effectYear)) {
                        data.put("effectYear",
                                AesHelper.encrypt(card.effectYear, randomNumber));
                    }
                    if (!TextUtils.isEmpty(card.effectMonth)) {
                        data.put("effectMonth",
                                AesHelper.encrypt(card.effectMonth, randomNumber));
                    }
                } catch (Throwable e) {
                    ErrorLogger.log(e);
                    return Observable.<PFCoreAsyncData>error(e);
                }
                PFRequest<PFCoreAsyncData> req =
                        PFRequest.createMwpRequest("mwp.pay_cashier.shortcutPayment", 1, data, PFCoreAsyncData.class);
                return pfApi.request(req);
            }
        });
    }

    /**
     * 短鉴权
     */
    public Observable<PFCoreAsyncData> confirmShortcutPay(BankCardData card, PayVerifyData verifyData) {
        // Calls the same shortcutPayment api as shortcutPay, but identifies the card by bindId
        // with no key fetch or encrypted card fields.
        Map<String, Object> data = new HashMap<>();
        data.put("bindId", card.bindId);
        data.put("payId", verifyData.payId);
        data.put("outPayId", verifyData.outPayId);
        data.put("verifyCode", verifyData.verifyCode);
        PFRequest<PFCoreAsyncData> req =
                PFRequest.createMwpRequest("mwp.pay_cashier.shortcutPayment", 1, data, PFCoreAsyncData.class);
        return pfApi.request(req);
    }

    /**
     * 删除卡
     */
    public Observable<String> deleteUnionCard(String bindId) {
        Map<String, Object> data = new HashMap<>();
        data.put("bindId", bindId);
        // The result is typed as String rather than a data class.
        PFRequest<String> request
                = PFRequest.createMwpRequest("mwp.pay_cashier.unionPayCardDel", 1, data, String.class);
        return pfApi.request(request);
    }
}
