/*
 * Runs a BAI_FU_MEI payment in two steps that the cashier desk drives. pay asks the password
 * service whether a pay password exists. If none is set, it opens the set-password screen and ends
 * the stream as an error; otherwise it tells the cashier desk to go on. onPayToken takes the
 * entered password, fetches a random token, encrypts the password with it and posts the bfmPay
 * request. It then polls bfmResultQuery by payId and reports SUCCESS, UNKNOW or FAIL to the result
 * listener. The injected services are set in the constructor and are read by every step.
 */
package com.brivazo.mgjpaysdk.pay.channel;

import android.text.TextUtils;

import com.brivazo.mgjpaysdk.R;
import com.brivazo.mgjpaysdk.cashierdesk.CashierDeskPresenter;
import com.brivazo.mgjpaysdk.data.BaifumeiPayResult;
import com.brivazo.mgjpaysdk.di.PayComponentHolder;
import com.brivazo.mgjpaysdk.util.ToastHelper;
import com.brivazo.mgjpaysdk.pay.PayCallback;
import com.brivazo.mgjpaysdk.pay.direct.DirectPayParams;
import com.brivazo.mgjpaysdk.callback.PayChannel;
import com.brivazo.mgjpaysdk.callback.PayFlowListener;
import com.brivazo.mgjpaysdk.callback.PayResult;
import com.brivazo.mgjpaysdk.callback.PayResultState;
import com.brivazo.mgjpfbasesdk.data.PFAsyncResult;
import com.brivazo.mgjpfbasesdk.data.PFPwdSetInfo;
import com.brivazo.mgjpfbasesdk.pwd.PFSetPwdAct;
import com.brivazo.mgjpfbasesdk.pwd.PwdService;
import com.brivazo.mgjpfbasesdk.api.CashierService;
import com.brivazo.mgjpfcommon.api.ApiService;
import com.brivazo.mgjpfcommon.api.PFRequest;
import com.brivazo.mgjpfcommon.api.PFRequestFailedException;
import com.brivazo.mgjpfcommon.config.CommonConfig;
import com.brivazo.mgjpfcommon.polling.PollingTimer;
import com.brivazo.mgjpfcommon.api.ApiSubscriber;
import com.brivazo.mgjpfcommon.util.ResourceUtils;

import java.util.HashMap;

import javax.inject.Inject;

import rx.Observable;
import rx.exceptions.Exceptions;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Pay channel for BAI_FU_MEI. pay checks that a pay password exists, and onPayToken encrypts the
 * entered password, submits the payment and polls for its result.
 */
public class BaifumeiPayPresenter extends BasePayment implements PayCallback {

    /**
     * These five fields are set by injectDialogPresenter in the constructor, and the network and
     * message steps below read them.
     */
    @Inject
    ToastHelper messageHelper;
    @Inject
    ApiService apiClient;
    @Inject
    CommonConfig queryClient;
    @Inject
    CashierService tokenService;
    @Inject
    PwdService passwordManager;

    protected BaifumeiPayPresenter(CashierDeskPresenter cashierDesk,
            DirectPayParams payInfo,
            PayFlowListener resultListener) {
        super(cashierDesk, payInfo, resultListener);
        // Injection runs after super(...) and before the constructor returns, so the fields are
        // set before pay or onPayToken can be called on the new instance.
        PayComponentHolder.getComponent().injectDialogPresenter(this);
    }

    /**
     * This casts mAct back to the cashier desk, so it relies on mAct holding a
     * CashierDeskPresenter; anything else throws ClassCastException on the first call.
     */
    private CashierDeskPresenter getCashierDesk() {
        return (CashierDeskPresenter) mAct;
    }

    @Override
    public void pay() {
        // This is a single password-status query. The doOnNext check runs before the subscriber
        // sees the item, so a missing password goes to the error action instead of
        // onPwdSetSuccess.
        passwordManager.queryPwdSetInfo()
                .doOnNext(new Action1<PFPwdSetInfo>() {
                    @Override
                    public void call(PFPwdSetInfo pfPwdSetInfo) {
                        ensurePasswordSet(pfPwdSetInfo);
                    }

                    private void ensurePasswordSet(PFPwdSetInfo pfPwdSetInfo) {
                        // The set-password screen is launched first, so it opens even though this
                        // attempt ends. Exceptions.propagate then rethrows the RuntimeException,
                        // RxJava turns it into onError, and its localized message is what the
                        // error action shows.
                        if (!pfPwdSetInfo.isSetPassword) {
                            PFSetPwdAct.launch(mAct, true);
                            Exceptions.propagate(new RuntimeException(
                                    ResourceUtils
                                            .getString(R.string.mgjpf_pay_error_password_not_set)));
                        }
                    }
                })
                .subscribe(new Action1<PFPwdSetInfo>() {
                    @Override
                    public void call(PFPwdSetInfo pfPwdSetInfo) {
                        onPwdSetSuccess(pfPwdSetInfo);
                    }

                    private void onPwdSetSuccess(PFPwdSetInfo pfPwdSetInfo) {
                        // Progress is hidden on both the success and the error path, so the
                        // cashier desk does not stay busy after the query.
                        getCashierDesk().hideProgress();
                        getCashierDesk().onPwdSetSuccess();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onPwdSetError(throwable);
                    }

                    private void onPwdSetError(Throwable throwable) {
                        getCashierDesk().hideProgress();
                        // This shows throwable.getMessage(): a network failure shows its own text,
                        // and the missing-password case shows the resource string set above.
                        messageHelper.showMessage(throwable.getMessage());
                    }
                });
    }

    @Override
    public PayChannel getPayType() {
        return PayChannel.BAI_FU_MEI;
    }

    /**
     * Stores the given string as the params' installment id. payInfo must be a DirectPayParams, or
     * the cast throws.
     */
    public void forwardPassword(String password) {
        ((DirectPayParams) payInfo).setInstallmentId(password);
    }

    @Override
    public void onPayToken(String password) {
        getCashierDesk().resetSteps();
        // ApiSubscriber gets the cashier desk. onNext reports SUCCESS for whatever result the
        // polling emits.
        buildPayRequest(password).subscribe(new ApiSubscriber<BaifumeiPayResult>(getCashierDesk()) {
            @Override
            public void onNext(BaifumeiPayResult baifumeiPayResult) {
                onPayResult(baifumeiPayResult);
            }

            private void onPayResult(BaifumeiPayResult resultData) {
                resultListener.onPayResult(payInfo,
                        new PayResult(PayResultState.SUCCESS, PayChannel.BAI_FU_MEI));
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Worked example: a PFRequestFailedException with code 504 gives UNKNOW, code 500
                // gives FAIL, and any other throwable keeps -2 and also gives FAIL. The error
                // message goes to the listener in every case.
                int code = DEFAULT_ERROR_CODE;
                if (e instanceof PFRequestFailedException) {
                    code = ((PFRequestFailedException) e).getCode();
                }
                PayResultState state =
                        code == 504 ? PayResultState.UNKNOW
                                : PayResultState.FAIL;
                resultListener.onPayResult(payInfo,
                        new PayResult(state, PayChannel.BAI_FU_MEI, e.getMessage()));
            }
        });
    }

    /**
     * This is the fallback code for errors that carry no request code. Any value other than 504
     * leads to the same FAIL state.
     */
    private static final int DEFAULT_ERROR_CODE = -2;

    private Observable<BaifumeiPayResult> buildPayRequest(final String password) {
        // The chain has three dependent steps: fetch the token, build and post the payment, then
        // poll for the outcome. Each step starts only after the previous one emits, and an error
        // at any step skips the rest and reaches onError in onPayToken.
        return tokenService.fetchEncryptedRandomNumber()
                .map(new Func1<String, HashMap<String, String>>() {
                    @Override
                    public HashMap<String, String> call(String token) {
                        return buildRequestMap(token);
                    }

                    private HashMap<String, String> buildRequestMap(final String token) {
                        final HashMap<String, String> requestMap = payInfo.toMap();
                        // pay password
                        final String pwdInCipher = PwdService.encryptPwd(password, token);
                        // If encryption yields null or an empty string, the pwd key is left out
                        // and the request carries only the params' own entries.
                        if (!TextUtils.isEmpty(pwdInCipher)) {
                            requestMap.put("pwd", pwdInCipher);
                        }
                        return requestMap;
                    }
                })
                .flatMap(new Func1<HashMap<String, String>, Observable<PFAsyncResult>>() {
                    @Override
                    public Observable<PFAsyncResult> call(HashMap<String, String> stringStringHashMap) {
                        return requestPayment(stringStringHashMap);
                    }

                    private Observable<PFAsyncResult> requestPayment(
                            HashMap<String, String> stringStringHashMap) {
                        // The method name with version 1 selects the server call. Its response
                        // supplies the delays used for polling in the next step.
                        final PFRequest<PFAsyncResult> request = PFRequest.createMwpRequest(
                                "mwp.pay_cashier.bfmPay", 1, stringStringHashMap,
                                PFAsyncResult.class);
                        return apiClient.request(request);
                    }
                })
                .flatMap(new Func1<PFAsyncResult, Observable<BaifumeiPayResult>>() {
                    @Override
                    public Observable<BaifumeiPayResult> call(PFAsyncResult asyncResult) {
                        return queryPayResult(asyncResult);
                    }

                    private Observable<BaifumeiPayResult> queryPayResult(PFAsyncResult responseData) {
                        final HashMap<String, String> params = new HashMap<>();
                        // The result query is keyed only by payId from the params, not by any
                        // field of the payment response.
                        params.put("payId", payInfo.payId);
                        final PFRequest<BaifumeiPayResult> queryRequest = PFRequest
                                .createMwpRequest("mwp.pay_cashier.bfmResultQuery", 1, params,
                                        BaifumeiPayResult.class);
                        // The polling timing comes from the server's queryDelay and maxQueryDelay
                        // in the payment response, so the client holds no fixed values for it.
                        return queryClient
                                .poll(new PollingTimer(responseData.queryDelay,
                                        responseData.maxQueryDelay), queryRequest);
                    }
                });
    }
}
