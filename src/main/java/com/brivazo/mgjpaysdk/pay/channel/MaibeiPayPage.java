/*
 * Runs the MAILO channel's payment confirmation on top of SecurePayPage's flow. The inherited
 * pay() calls the overridden showPasswordBox once a password is known to be set. That method
 * builds a VerifyDialog with or without an SMS step, depending on checkoutData.isNeedSmsVerify,
 * and then wires its callbacks. On submit, the password and SMS code are captured. queryMaibeiPay
 * then fetches a random number, encrypts the password with it, posts the maibeiPay request and, if
 * the answer is asynchronous, polls a result query. Outcomes reach resultListener: SUCCESS through
 * the dialog's return callback, and FAIL or UNKNOW through onRequestError.
 */
package com.brivazo.mgjpaysdk.pay.channel;

import android.text.TextUtils;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgjpaysdk.cashierdesk.CashierDeskPresenter;
import com.brivazo.mgjpaysdk.data.BaifumeiPaySendCaptchaResult;
import com.brivazo.mgjpaysdk.data.CheckoutDataV4;
import com.brivazo.mgjpaysdk.data.MaibeiPayQueryResult;
import com.brivazo.mgjpaysdk.di.PayComponentHolder;
import com.brivazo.mgjpaysdk.helper.PayTracker;
import com.brivazo.mgjpaysdk.callback.PayChannel;
import com.brivazo.mgjpaysdk.callback.PayFlowListener;
import com.brivazo.mgjpaysdk.callback.PayResult;
import com.brivazo.mgjpaysdk.callback.PayResultState;
import com.brivazo.mgjpaysdk.pay.direct.maibei.MaibeiSmsPayParams;
import com.brivazo.mgjpfbasesdk.pwd.PwdService;
import com.brivazo.mgjpfbasesdk.api.CashierService;
import com.brivazo.mgjpfbasesdk.suspensionbox.ResultSource;
import com.brivazo.mgjpfbasesdk.suspensionbox.SmsCodeRequester;
import com.brivazo.mgjpfbasesdk.suspensionbox.VerificationInfo;
import com.brivazo.mgjpfbasesdk.suspensionbox.VerifyDialog;
import com.brivazo.mgjpfbasesdk.suspensionbox.VerifyRequest;
import com.brivazo.mgjpfcommon.api.ApiInfo;
import com.brivazo.mgjpfcommon.api.ApiService;
import com.brivazo.mgjpfcommon.api.PFRequest;
import com.brivazo.mgjpfcommon.api.PFRequestFailedException;
import com.brivazo.mgjpfcommon.config.CommonConfig;
import com.brivazo.mgjpfcommon.polling.PollingTimer;
import com.squareup.otto.Bus;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Func1;

public class MaibeiPayPage extends SecurePayPage {
    /**
     * Used by onRequestError when the error is not a PFRequestFailedException. Only a
     * server-supplied code can reach the 504 branch, so -2 always ends as FAIL.
     */
    private static final int defaultErrorCode = -2;
    /**
     * May be null, in which case showPasswordBox takes the no-SMS branch.
     */
    private final CheckoutDataV4.Data checkoutData;
    @Inject
    CommonConfig pollingClient;
    @Inject
    ApiService httpClient;
    @Inject
    Bus eventBus;
    @Inject
    PayTracker payTracker;
    private VerifyDialog captchaBox;
    private boolean smsVerifyRequired;
    private String password;
    /**
     * API name for the SMS-send request issued by the dialog's ResultSource when SMS verification
     * is required.
     */
    private final String firstUseApi = "mwp.pay_cashier.bfmFirstUseWithSms";

    protected MaibeiPayPage(CashierDeskPresenter presenter,
                            MaibeiSmsPayParams params,
                            CheckoutDataV4.Data checkoutData,
                            PayFlowListener listener) {
        // Passes PayChannel.MAILO as the selected type, so the base getPayTypeCode resolves to 3
        // for this page.
        super(presenter, params, PayChannel.MAILO, listener);
        // never runs; only references BreakPreverified
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverifyBreaker = BreakPreverified.class;
            } catch (Throwable ignored) {}
        }
        this.checkoutData = checkoutData;
        // Fills this class's @Inject fields. The listeners bound later rely on httpClient,
        // payTracker and pollingClient being set by then.
        PayComponentHolder.getComponent().injectVerifyPresenter(this);
    }

    @Override
    protected void showPasswordBox() {
        // Only in this branch is the second VerificationInfo argument true and the phone number
        // shown. A null checkoutData falls to the else branch.
        if (checkoutData != null && checkoutData.isNeedSmsVerify) {
            smsVerifyRequired = true;
            captchaBox = new VerifyDialog(cashierDesk, new VerificationInfo(true, true));
            captchaBox.setPhoneNumber(checkoutData.phone);
        } else {
            smsVerifyRequired = false;
            captchaBox = new VerifyDialog(cashierDesk, new VerificationInfo(true, false));
        }
        // Must come after smsVerifyRequired is set above, because bindCaptchaListeners reads it to
        // decide whether to attach the SMS sender.
        bindCaptchaListeners();
        captchaBox.show();
    }

    /**
     * The SMS-sending ResultSource is attached only when smsVerifyRequired is true. The submit
     * handler and the return callback are attached in both cases.
     */
    private void bindCaptchaListeners() {
        if (smsVerifyRequired) {
            captchaBox.setResultSource(new ResultSource() {
                {
                    if (Boolean.FALSE) {
                        try {
                            Class<BreakPreverified> preverifyBreaker = BreakPreverified.class;
                        } catch (Throwable ignored) {}
                    }
                }

                @Override
                public Observable<VerifyDialog.VerifyResult> obtainResult() {
                    payTracker.trackSmsRequest(payInfo.payId);
                    Map<String, String> queryParam = new HashMap<String, String>();
                    queryParam.put("payId", payInfo.payId);
                    return httpClient.request(PFRequest.createMwpRequest(
                            firstUseApi,
                            1,
                            queryParam,
                            BaifumeiPaySendCaptchaResult.class))
                            .map(new Func1() {
                                {
                                    if (Boolean.FALSE) {
                                        try {
                                            Class<BreakPreverified> preverifyBreaker = BreakPreverified.class;
                                        } catch (Throwable ignored) {}
                                    }
                                }

                                @Override
                                public Object call(Object o) {
                                    return toVerifyResult((BaifumeiPaySendCaptchaResult) o);
                                }

                                public VerifyDialog.VerifyResult toVerifyResult(BaifumeiPaySendCaptchaResult result) {
                                    return new VerifyDialog.VerifyResult(true, result.msg);
                                }
                            });
                }
            });
        }

        captchaBox.setSmsService(new SmsCodeRequester() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> preverifyBreaker = BreakPreverified.class;
                    } catch (Throwable ignored) {}
                }
            }

            @Override
            public Observable<Boolean> requestSmsCode(VerifyRequest request) {
                password = request.getPassword();
                if( password != null){
                    payTracker.trackPasswordInput(payInfo.payId);
                }
                if(request.getSmsCode() != null){
                    payTracker.trackSmsInput(payInfo.payId);
                }
                ((MaibeiSmsPayParams) payInfo).setVerifyCode(request.getSmsCode());
                return queryMaibeiPay(password)
                        .map(new Func1() {
                            {
                                if (Boolean.FALSE) {
                                    try {
                                        Class<BreakPreverified> preverifyBreaker = BreakPreverified.class;
                                    } catch (Throwable ignored) {}
                                }
                            }

                            @Override
                            public Object call(Object model) {
                                // Any MaibeiPayQueryResult becomes true; its contents are not
                                // inspected here.
                                return mapToSuccess((MaibeiPayQueryResult) model);
                            }

                            public Boolean mapToSuccess(MaibeiPayQueryResult result) {
                                return true;
                            }
                        });
            }

            @Override
            public void onRequestError(Throwable error) {
                // Example: a PFRequestFailedException with code 504 reports UNKNOW, while one with
                // code 500, or any other Throwable (code -2), reports FAIL. Both carry the error's
                // message.
                int errorCode = defaultErrorCode;
                if (error instanceof PFRequestFailedException) {
                    PFRequestFailedException failedException = (PFRequestFailedException) error;
                    errorCode = failedException.getCode();
                }

                if (errorCode == 504) {
                    //超时时支付结果未知
                    resultListener.onPayResult(payInfo, new PayResult(PayResultState.UNKNOW, getSelectedPayType(), error.getMessage()));
                } else {
                    resultListener.onPayResult(payInfo, new PayResult(PayResultState.FAIL, getSelectedPayType(), error.getMessage()));
                }
            }
        });

        captchaBox.setReturnCallback(new VerifyDialog.ReturnCallback() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> preverifyBreaker = BreakPreverified.class;
                    } catch (Throwable ignored) {}
                }
            }

            @Override
            public void onReturn() {
                // Reports SUCCESS with no message. Unlike SecurePayPage.finishPay, this path does
                // not call cashierDesk.hideProgress().
                resultListener.onPayResult(payInfo, new PayResult(PayResultState.SUCCESS, getSelectedPayType()));
            }
        });
    }

    /**
     * Chains four steps: random number, encrypted parameter map, maibeiPay request, then either
     * the immediate result or a polled one. Nothing runs until the caller subscribes. An error in
     * any step skips the remaining steps and reaches the subscriber's error path.
     */
    private Observable<MaibeiPayQueryResult> queryMaibeiPay(final String pwd) {
        return CashierService.getInstance()
                .fetchEncryptedRandomNumber()
                .map(new Func1() {
                    {
                        if (Boolean.FALSE) {
                            try {
                                Class<BreakPreverified> preverifyBreaker = BreakPreverified.class;
                            } catch (Throwable ignored) {}
                        }
                    }

                    @Override
                    public Object call(Object o) {
                        return buildParams((String) o);
                    }

                    public HashMap<String, String> buildParams(String randomNumber) {
                        // Starts from payInfo's state at this moment, so values set earlier
                        // through setVerifyCode or setInstallmentId are included.
                        HashMap<String, String> params = payInfo.toMap();
                        String encryptedPwd = PwdService.encryptPwd(pwd, randomNumber);
                        // pwd is added only when encryption yields a non-empty string; otherwise
                        // the request is sent without it.
                        if (!TextUtils.isEmpty(encryptedPwd)) {
                            params.put("pwd", encryptedPwd);
                        }

                        return params;
                    }
                })
                .flatMap(new Func1() {
                    {
                        if (Boolean.FALSE) {
                            try {
                                Class<BreakPreverified> preverifyBreaker = BreakPreverified.class;
                            } catch (Throwable ignored) {}
                        }
                    }

                    @Override
                    public Object call(Object o) {
                        return requestMaibeiPay((HashMap<String, String>) o);
                    }

                    public Observable<MaibeiPayQueryResult> requestMaibeiPay(HashMap<String, String> params) {
                        // Posts the assembled map to the maibeiPay API, version 1, parsed as
                        // MaibeiPayQueryResult.
                        PFRequest request = PFRequest.create(new ApiInfo(
                                "mwp.pay_cashier.maibeiPay",
                                1),
                                MaibeiPayQueryResult.class)
                                .withParams(params)
                                .build();
                        return httpClient.request(request);
                    }
                })
                .flatMap(new Func1() {
                    {
                        if (Boolean.FALSE) {
                            try {
                                Class<BreakPreverified> preverifyBreaker = BreakPreverified.class;
                            } catch (Throwable ignored) {}
                        }
                    }

                    @Override
                    public Object call(Object o) {
                        return pollIfAsync((MaibeiPayQueryResult) o);
                    }

                    public Observable<MaibeiPayQueryResult> pollIfAsync(MaibeiPayQueryResult oResult) {
                        // A synchronous answer passes through unchanged. An asynchronous one
                        // switches to polling bfmResultQuery for this payId. The first answer's
                        // queryDelay and maxQueryDelay configure the PollingTimer, and whatever
                        // the poll emits replaces the first result downstream.
                        if (oResult.isAsync) {
                            HashMap<String,String> queryParams = new HashMap<String, String>();
                            queryParams.put("payId", payInfo.payId);
                            PFRequest request = PFRequest.create(
                                    new ApiInfo("mwp.pay_cashier.bfmResultQuery", 1),
                                    MaibeiPayQueryResult.class)
                                    .withParams(queryParams)
                                    .build();
                            return pollingClient.poll(new PollingTimer(oResult.queryDelay, oResult.maxQueryDelay), request);
                        } else {
                            return Observable.just(oResult);
                        }
                    }
                });
    }

    /**
     * The cast holds because the constructor only accepts MaibeiSmsPayParams.
     */
    public void updateCardInfo(String cardDetailData) {
        ((MaibeiSmsPayParams)payInfo).setInstallmentId(cardDetailData);
    }

    @Override
    public PayChannel getPayType() {
        // Matches the channel passed to the base constructor.
        return PayChannel.MAILO;
    }
}
