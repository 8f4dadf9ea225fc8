/*
 * Routes a bank card payment's outcome to the result listener along three paths: the verify
 * dialog's callbacks, payDirectly's subscriber, or a PayResultEvent from the captcha screen that
 * carries this presenter's requestCode. The pre-pay response is kept in a field and copied into
 * the shared PayDataKeeper, and later SMS and pay steps read from both. The constructor registers
 * on the event bus, and the subscriptions from pay and payDirectly go into one composite. release
 * must be called to unregister from the bus and cancel those subscriptions.
 */
package com.brivazo.mgjpaysdk.pay.channel;

import com.ixronex.mgevent.MgEventHelper;
import com.brivazo.mgjpaysdk.R;
import com.brivazo.mgjpaysdk.cashier.BankCardData;
import com.brivazo.mgjpaysdk.cashier.PaymentService;
import com.brivazo.mgjpaysdk.cashierdesk.CashierDeskPresenter;
import com.brivazo.mgjpaysdk.data.PreShortcutPayResponse;
import com.brivazo.mgjpaysdk.data.TradeMarkData;
import com.brivazo.mgjpaysdk.data.keeper.PayDataKeeper;
import com.brivazo.mgjpaysdk.di.PayComponentHolder;
import com.brivazo.mgjpaysdk.event.PayResultEvent;
import com.brivazo.mgjpaysdk.util.ToastHelper;
import com.brivazo.mgjpaysdk.helper.PayTracker;
import com.brivazo.mgjpaysdk.pay.PayCallback;
import com.brivazo.mgjpaysdk.pay.PayParams;
import com.brivazo.mgjpaysdk.pay.shortcut.MGBankcardCaptchaAct;
import com.brivazo.mgjpaysdk.pay.shortcut.ShortcutPayRequest;
import com.brivazo.mgjpaysdk.callback.PayChannel;
import com.brivazo.mgjpaysdk.callback.PayFlowListener;
import com.brivazo.mgjpaysdk.callback.PayResult;
import com.brivazo.mgjpaysdk.callback.PayResultState;
import com.brivazo.mgjpfbasesdk.data.PFPwdSetInfo;
import com.brivazo.mgjpfbasesdk.data.PFShortcutPayResult;
import com.brivazo.mgjpfbasesdk.pwd.PFSetPwdAct;
import com.brivazo.mgjpfbasesdk.pwd.PwdService;
import com.brivazo.mgjpfbasesdk.suspensionbox.ResultSource;
import com.brivazo.mgjpfbasesdk.suspensionbox.SmsCodeRequester;
import com.brivazo.mgjpfbasesdk.suspensionbox.VerificationInfo;
import com.brivazo.mgjpfbasesdk.suspensionbox.VerifyDialog;
import com.brivazo.mgjpfbasesdk.suspensionbox.VerifyDialog.VerifyResult;
import com.brivazo.mgjpfbasesdk.suspensionbox.VerifyRequest;
import com.brivazo.mgjpfbindcard.bindcard.PFBindCardIndexAct;
import com.brivazo.mgjpfbindcard.bindcard.data.BindCardRequestBuilder;
import com.brivazo.mgjpfcommon.api.PFRequestFailedException;
import com.squareup.otto.Subscribe;

import java.util.HashMap;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.exceptions.Exceptions;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

/**
 * Shortcut (bank card) pay channel. pay checks real-name and password status, then requests a
 * pre-shortcut response. That response decides between the verify dialog, the CVV captcha screen,
 * or paying at once.
 */
public class ShortcutPayPresenter extends BasePayment implements PayCallback {

    // set by external
    private String cardId;
    // identifies the card pay result that belongs to this payment
    private final int requestCode = (int) System.currentTimeMillis();

    @Inject
    PayTracker statsTracker;
    @Inject
    ToastHelper messageHelper;
    @Inject
    PaymentService shortcutPayService;
    @Inject
    PwdService passwordChecker;

    /**
     * Set in pay's success action before handleQueryResponse runs. sendCvvCaptcha,
     * setupSuspensionCallbacks and the SMS callback read it, so if they run before a pre-pay
     * response arrives they throw NullPointerException.
     */
    private PreShortcutPayResponse preShortcutResponse;

    /**
     * Holds the pay and payDirectly subscriptions. Once release unsubscribes it, RxJava
     * unsubscribes anything added later at once, so this presenter cannot pay again.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Replaced on each showVerification call, so only the latest dialog is referenced.
     */
    private VerifyDialog suspensionBox;

    /**
     * Kept as its own typed field, so calls here need no cast of mAct.
     */
    final CashierDeskPresenter cashierDesk;

    protected ShortcutPayPresenter(CashierDeskPresenter cashierDesk,
            PayParams payInfo,
            String bankCardId,
            PayFlowListener resultListener) {
        super(cashierDesk, payInfo, resultListener);
        this.cashierDesk = cashierDesk;
        this.cardId = bankCardId;
        PayComponentHolder.getComponent().injectPwdPresenter(this);
        // Registration lets onCardPayFinishedEvent receive the captcha screen's result. It lasts
        // until release unregisters it.
        MgEventHelper.register(this);
    }

    @Override
    public void pay() {
        // Real-name is checked before the password. A user missing both is sent to card binding
        // first and does not reach the set-password screen in this attempt.
        final Subscription subscription = passwordChecker.queryPwdSetInfo()
                .doOnNext(new Action1<PFPwdSetInfo>() {
                    @Override
                    public void call(PFPwdSetInfo pfPwdSetInfo) {
                        ensureRealName(pfPwdSetInfo);
                    }

                    private void ensureRealName(PFPwdSetInfo pfPwdSetInfo) {
                        if (!pfPwdSetInfo.isRealName) {
                            final BindCardRequestBuilder bindRequest =
                                    BindCardRequestBuilder.newBuilder(0)
                                            .setSource(2)
                                            .setResultPage("mgjpf://auth_result")
                                            .setShowResult(true)
                                            .build();
                            // Opens the bind-card flow with the auth result page, then throws so
                            // the chain ends in onPreShortcutError with the real-name message.
                            PFBindCardIndexAct.startBindCard(cashierDesk, bindRequest);
                            Exceptions.propagate(new RuntimeException(
                                    mAct.getString(R.string.mgjpf_pay_error_real_name_not_set)));
                        }
                    }
                }).doOnNext(new Action1<PFPwdSetInfo>() {
                    @Override
                    public void call(PFPwdSetInfo pfPwdSetInfo) {
                        ensurePasswordSet(pfPwdSetInfo);
                    }

                    private void ensurePasswordSet(PFPwdSetInfo pfPwdSetInfo) {
                        if (!pfPwdSetInfo.isSetPassword) {
                            PFSetPwdAct.launch(mAct, true);
                            Exceptions.propagate(new RuntimeException(
                                    mAct.getString(R.string.mgjpf_pay_error_password_not_set)));
                        }
                    }
                })
                .filter(new Func1<PFPwdSetInfo, Boolean>() {
                    @Override
                    public Boolean call(PFPwdSetInfo pfPwdSetInfo) {
                        return isReady(pfPwdSetInfo);
                    }

                    // Passes only items with both flags true. Given the two checks above, an item
                    // failing either flag has already ended the chain as an error.
                    private Boolean isReady(PFPwdSetInfo pfPwdSetInfo) {
                        return pfPwdSetInfo.isRealName && pfPwdSetInfo.isSetPassword;
                    }
                })
                .flatMap(new Func1<PFPwdSetInfo, Observable<PreShortcutPayResponse>>() {
                    @Override
                    public Observable<PreShortcutPayResponse> call(PFPwdSetInfo pfPwdSetInfo) {
                        return requestPreShortcut(pfPwdSetInfo);
                    }

                    private Observable<PreShortcutPayResponse> requestPreShortcut(
                            PFPwdSetInfo pfPwdSetInfo) {
                        // The third argument stays null for this pre-pay request, and cardId is
                        // the card passed to the constructor.
                        final ShortcutPayRequest shortcutPayRequest =
                                new ShortcutPayRequest(payInfo, cardId, null/*保持为空*/);
                        final HashMap<String, String> requestMap = shortcutPayRequest.toMap();
                        return shortcutPayService.preShortcutPay(requestMap);
                    }
                }).doOnNext(new Action1<PreShortcutPayResponse>() {
                    @Override
                    public void call(PreShortcutPayResponse response) {
                        savePreShortcutData(response);
                    }

                    // Runs before the subscriber, so when handleQueryResponse picks a path the
                    // keeper already holds outPayId, the password token, the free-SMS flag and the
                    // card info. tradeMark is cleared so a value from an earlier SMS send is not
                    // reused.
                    private void savePreShortcutData(PreShortcutPayResponse shortcutPayResponse) {
                        PayDataKeeper.ins().tradeMark = ""; // Reset First
                        PayDataKeeper.ins().isFreeSmsCode = shortcutPayResponse.isFreeSmscode();
                        PayDataKeeper.ins().outPayId = shortcutPayResponse.getOutPayId();
                        PayDataKeeper.ins()
                                .passwordToken = shortcutPayResponse.getPasswordToken();
                        PayDataKeeper.ins().setBankCardInfo(shortcutPayResponse);
                    }
                }).subscribe(new Action1<PreShortcutPayResponse>() {
                    @Override
                    public void call(PreShortcutPayResponse shortcutPayResponse) {
                        onPreShortcutSuccess(shortcutPayResponse);
                    }

                    private void onPreShortcutSuccess(
                            PreShortcutPayResponse shortcutPayResponse) {
                        cashierDesk.hideProgress();
                        // Stored before handleQueryResponse runs, because that method and the
                        // helpers it calls read this field.
                        preShortcutResponse = shortcutPayResponse;
                        handleQueryResponse(shortcutPayResponse);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onPreShortcutError(throwable);
                    }

                    private void onPreShortcutError(Throwable throwable) {
                        // The errors here include the real-name and password checks above, whose
                        // localized text is what showError displays.
                        throwable.printStackTrace();
                        showError(throwable.getMessage());
                        cashierDesk.hideProgress();
                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    public PayChannel getPayType() {
        return PayChannel.SHORTCUT;
    }

    /**
     * Path by flags. needCvvCode with a password shows a password-only dialog and returns;
     * needCvvCode without one opens the captcha screen; no CVV but a password or SMS shows a
     * dialog with both flags; no CVV and neither check pays at once. Only the two non-returning
     * paths reach the tracking below, and it fires only when a password is needed.
     */
    private void handleQueryResponse(PreShortcutPayResponse shortcutPayResponse) {
        if (preShortcutResponse.needCvvCode) {
            if (shortcutPayResponse.needPassword()) {
                showVerification(new VerificationInfo(shortcutPayResponse.needPassword(),
                        false));
                return;
            } else {
                sendCvvCaptcha();
            }
        } else {
            // 组合后的验证方式
            if (shortcutPayResponse.needPassword() || shortcutPayResponse.needSmsVerification()) {
                showVerification(new VerificationInfo(shortcutPayResponse.needPassword(),
                        shortcutPayResponse.needSmsVerification()));
            } else {
                payDirectly();
                return;
            }
        }
        if (shortcutPayResponse.needPassword()) {
            statsTracker.trackSuspension(cashierDesk);
            statsTracker.trackSuspensionShown(payInfo.payId);
        }
    }

    private void sendCvvCaptcha() {
        // Does nothing unless the stored response needs a CVV, so onPayToken and the SMS callback
        // can call it without checking first.
        if (preShortcutResponse.needCvvCode) {
            // requestCode is passed to the captcha screen so that the PayResultEvent it later
            // posts can be matched in onCardPayFinishedEvent.
            MGBankcardCaptchaAct.start(mAct, 1, "",
                    preShortcutResponse.needCvvCode,
                    preShortcutResponse.needSmsVerification(), requestCode);
            statsTracker.trackCvvShown(payInfo.payId);
        }
    }

    private void showVerification(VerificationInfo info) {
        // Callbacks are set before show, so the dialog has its result source, SMS service and
        // return callback from the first interaction.
        suspensionBox = new VerifyDialog(cashierDesk, info);
        setupSuspensionCallbacks();
        suspensionBox.show();
    }

    private void setupSuspensionCallbacks() {
        // A result source is set only when SMS is needed. It sends the SMS using the payId,
        // outPayId and bank card saved earlier in PayDataKeeper.
        if (preShortcutResponse.needSmsVerification()) {
            suspensionBox.setResultSource(new ResultSource() {
                @Override
                public Observable<VerifyResult> obtainResult() {
                    final BankCardData bankCardData = PayDataKeeper.ins().getBankCard();
                    return shortcutPayService.sendShortcutSms(PayDataKeeper.ins().payId,
                            PayDataKeeper.ins().outPayId, bankCardData).map(
                            new Func1<TradeMarkData, VerifyResult>() {
                                @Override
                                public VerifyResult call(TradeMarkData smsResponseData) {
                                    return applyTradeMark(smsResponseData);
                                }

                                private VerifyResult applyTradeMark(
                                        TradeMarkData smsResponseData) {
                                    // The returned trade mark is saved to the keeper, replacing
                                    // the empty value set when the pre-pay response arrived.
                                    PayDataKeeper.ins()
                                            .tradeMark = smsResponseData.getTradeMark();
                                    return new VerifyResult(true,
                                            smsResponseData.getChannelDes());
                                }
                            });
                }
            });
        }
        suspensionBox.setSmsService(new SmsCodeRequester() {
            @Override
            public Observable<Boolean> requestSmsCode(VerifyRequest s) {
                // The entered password and SMS code are written to the shared keeper before either
                // branch runs, and recordVerification tracks each one that is present.
                PayDataKeeper.ins().password = s.getPassword();
                PayDataKeeper.ins().verifyCode = s.getSmsCode();
                recordVerification(s);
                // On the CVV path, the captcha screen opens instead and false is emitted. The
                // payment result then arrives as a PayResultEvent.
                if (preShortcutResponse.needCvvCode) {
                    sendCvvCaptcha();
                    return Observable.just(false);
                } else {
                    // Any emitted pay result maps to true. Failures skip the map and arrive in
                    // onRequestError instead.
                    return shortcutPayService.shortcutPay()
                            .map(new Func1<PFShortcutPayResult, Boolean>() {
                                @Override
                                public Boolean call(PFShortcutPayResult PFShortcutPayResult) {
                                    return mapResult(PFShortcutPayResult);
                                }

                                private Boolean mapResult(PFShortcutPayResult payRes) {
                                    return true;
                                }
                            });
                }

            }

            @Override
            public void onRequestError(Throwable error) {
                // Example: a request failure with code 504 reports UNKNOW. Any other code, or a
                // throwable that is not a PFRequestFailedException (code stays -1), reports FAIL.
                // The error message is passed on in both cases.
                int code = -1;
                if (error instanceof PFRequestFailedException) {
                    code = ((PFRequestFailedException) error).getCode();
                }

                final String msg = error.getMessage();
                if (code == 504) {
                    notifyResultWithMessage(PayResultState.UNKNOW, msg);
                } else {
                    notifyResultWithMessage(PayResultState.FAIL, msg);
                }
            }
        });

        suspensionBox.setReturnCallback(new VerifyDialog.ReturnCallback() {
            @Override
            public void onReturn() {
                // Leaving the dialog through its return callback reports SUCCESS with an empty
                // message.
                notifyResult(PayResultState.SUCCESS);
            }
        });
    }

    private void recordVerification(VerifyRequest s) {
        // Password entry is tracked with payInfo.payId and SMS entry with the keeper's payId, and
        // a request carrying both records both events.
        if (s.getPassword() != null) {
            statsTracker.trackPasswordEntered(payInfo.payId);
        }
        if (s.getSmsCode() != null) {
            statsTracker.trackVerifyCodeEntered(PayDataKeeper.ins().payId);
        }
    }

    void payDirectly() {
        // resetSteps runs before the pay request starts. The request's subscription joins the
        // composite, so release cancels it.
        cashierDesk.resetSteps();
        final Subscription subscription = shortcutPayService.shortcutPay()
                .subscribe(new Action1<PFShortcutPayResult>() {
                    @Override
                    public void call(PFShortcutPayResult payResult) {
                        onPayDirectlySuccess(payResult);
                    }

                    private void onPayDirectlySuccess(PFShortcutPayResult payResult) {
                        cashierDesk.hideProgress();
                        notifyResult(PayResultState.SUCCESS);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onPayDirectlyError(throwable);
                    }

                    private void onPayDirectlyError(Throwable throwable) {
                        cashierDesk.hideProgress();
                        int code = -1;
                        final String msg = throwable.getMessage();
                        if (throwable instanceof PFRequestFailedException) {
                            code = ((PFRequestFailedException) throwable).getCode();
                        }
                        // Example: 504 shows the success hint toast and reports UNKNOW.
                        // SHORTCUT_ERROR_CODE only shows the message and reports nothing, so the
                        // listener is not told. Any other code, including -1 for errors that are
                        // not request failures, shows the message and reports FAIL.
                        if (code == 504) {
                            messageHelper.showToast(R.string.mgjpf_pay_error_success_hint);
                            notifyResultWithMessage(PayResultState.UNKNOW, msg);
                        } else if (code == SHORTCUT_ERROR_CODE) {
                            messageHelper.showMessage(throwable.getMessage());
                        } else {
                            messageHelper.showMessage(throwable.getMessage());
                            notifyResultWithMessage(PayResultState.FAIL, msg);
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    @Subscribe
    public void onCardPayFinishedEvent(PayResultEvent event) {
        // Events from other presenters carry a different requestCode and are ignored. The event's
        // own PayResult is forwarded as is, without passing through notifyResultWithMessage.
        if (event.requestCode == requestCode) {
            resultListener.onPayResult(payInfo, event.payResult);
        }
    }

    /**
     * Request error code that payDirectly handles by showing the message without reporting a
     * result.
     */
    private static final int SHORTCUT_ERROR_CODE = 672001;

    @Override
    public void onPayToken(String password) {
        // The captcha screen opens only if the stored response needs a CVV, while the
        // password-entered event is tracked in every case.
        sendCvvCaptcha();
        statsTracker.trackPasswordEntered(payInfo.payId);
    }

    private void notifyResult(PayResultState state) {
        // Shortcut for results that carry no text, passing an empty message.
        notifyResultWithMessage(state, "");
    }

    private void notifyResultWithMessage(PayResultState state, String msg) {
        // With no listener set, the result is dropped without any other effect.
        if (resultListener != null) {
            resultListener.onPayResult(payInfo,
                    new PayResult(state, PayChannel.SHORTCUT, msg));
        }
    }

    private void showError(String msg) {
        messageHelper.showMessage(msg);
    }

    @Override
    public void release() {
        // Cancels the pay and payDirectly requests still in flight and stops event-bus delivery.
        // Requests started by the verify dialog are not in the composite.
        subscriptions.unsubscribe();
        MgEventHelper.unregister(this);
    }

}
