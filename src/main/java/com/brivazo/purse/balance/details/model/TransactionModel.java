/*
 * Builds the balance transaction requests and hands each one to the ApiService given at
 * construction, returning its Observable. The requests cover the funds list, a withdrawal
 * application, the withdrawal index, recharge captcha info and the recharge payment. Only the
 * recharge uses the PwdService: it first fetches a random key and converts it with
 * PwdService.getKey. It then encrypts the password with that key before the request is built, so
 * nothing is sent until the key arrives.
 */
package com.brivazo.purse.balance.details.model;

import android.support.annotation.NonNull;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgjpfbasesdk.data.TransactionInfo;
import com.brivazo.mgjpfbasesdk.pwd.PwdService;
import com.brivazo.mgjpfbasesdk.sms.AesHelper;
import com.brivazo.mgjpfbasesdk.sms.EncryptUtil2;
import com.brivazo.mgjpfcommon.api.ApiInfo;
import com.brivazo.mgjpfcommon.api.ApiService;
import com.brivazo.mgjpfcommon.api.PFRequest;
import com.brivazo.mgjpfcommon.util.ErrorLogger;
import com.brivazo.purse.api.PurseApi;
import com.brivazo.purse.balance.PayResult;
import com.brivazo.purse.balance.recharge.RechargeCaptchaInfo;
import com.brivazo.purse.data.FundListData;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

public class TransactionModel {

    private final ApiService api;
    private final PwdService passwordManager;

    public TransactionModel(ApiService api, PwdService passwordManager) {
        // hotpatch marker, never executed
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverified = BreakPreverified.class;
            } catch (Throwable e) {}
        }
        this.api = api;
        this.passwordManager = passwordManager;
    }

    public Observable<FundListData> loadTransactionList(int page, String mbook) {
        Map<String, String> params = new HashMap<>();
        // The page number is sent as text under the "type" key, so page 2 becomes "2". mbook is
        // added only when it is non-null.
        params.put("type", "" + page);

        if (mbook != null) {
            params.put("mbook", mbook);
        }

        PFRequest<FundListData> request = PFRequest.newBuilder(PurseApi.purseUrl("fundslist"), FundListData.class)
                .params(params)
                .build();
        return api.request(request);
    }

    public Observable<PayResult> submitWithdraw(String amount,String bidId) {
        Map<String, String> params = new HashMap<>();
        params.put("amount",amount);
        params.put("bindId", bidId);
        // The withdrawal is addressed by an ApiInfo method name with version 1 rather than a purse
        // URL, as requestWithDraw is too.
        PFRequest request = PFRequest.create(new ApiInfo("mwp.payuser_portal.withdrawApplyCtrl", 1),
                PayResult.class)
                .params(params)
                .build();
        return api.request(request);
    }

    public Observable<PayResult> submitRecharge(String outPayId, String tradeMark, String bindId, final String pwd, final String verifyCode) {
        // Final so the flatMap callback can add the encrypted password to this same map once the
        // key arrives.
        final Map<String, Object> params = new HashMap<>();
        params.put("outPayId", outPayId);
        params.put("tradeMark", tradeMark);
        params.put("bindId", bindId);
        params.put("verifyCode", verifyCode);

        // The random key fetch runs first. If it fails, the error ends the chain before any
        // recharge request is built.
        return getRandomKey().flatMap(new Func1<String, Observable<PayResult>>() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> preverified = BreakPreverified.class;
                    } catch (Throwable e) {}
                }
            }

            @Override
            public Observable<PayResult> call(String randomKey) {
                // The password is AES-encrypted with the random key and then encrypted again. If
                // either step throws, the error is logged and the chain ends with that error, so
                // no recharge is sent.
                try {
                    String encryptPwd = AesHelper.encrypt(pwd, randomKey);
                    params.put("pwd", EncryptUtil2.encrypt(encryptPwd));
                    params.put("pwdVersion", "1");
                } catch (Exception e) {
                    ErrorLogger.log(e);
                    return Observable.<PayResult>error(e);
                }

                PFRequest request = PFRequest.newBuilder(PurseApi.purseUrl("rechargePay"), PayResult.class)
                        .params(params)
                        .build();
                return api.request(request);
            }
        });
    }

    public Observable<RechargeCaptchaInfo> getRechargeCaptchaInfo(String bindId, String bankNum, String money) {
        Map<String, Object> params = new HashMap<>();
        // bindId and bankNum are each optional and left out when null, but money is always put,
        // even when null.
        if (bindId != null) {
            params.put("bindId", bindId);
        }
        if (bankNum != null) {
            params.put("bankNum", bankNum);
        }
        params.put("money", money);

        PFRequest request = PFRequest.newBuilder(PurseApi.purseUrl("rechargeInfo"), RechargeCaptchaInfo.class)
                .params(params)
                .build();
        return api.request(request);
    }

    @NonNull
    private Observable<String> getRandomKey() {
        // Maps the raw value from fetchRandomKey through PwdService.getKey to give the key that
        // submitRecharge passes to AesHelper.
        return passwordManager.fetchRandomKey().map(new Func1<String, String>() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> preverified = BreakPreverified.class;
                    } catch (Throwable e) {}
                }
            }

            @Override
            public String call(String s) {
                return PwdService.getKey(s);
            }
        });
    }

    public Observable<TransactionInfo> requestWithDraw() {
        // Takes no parameters; the request carries only the method name and version 1.
        PFRequest<TransactionInfo> pfRequest = PFRequest.create(new ApiInfo("mwp.payuser_portal.withdrawIndexCtrl", 1),
                TransactionInfo.class)
                .build();
        return api.request(pfRequest);
    }
}
