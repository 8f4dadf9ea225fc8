/*
 * Runs a password-confirmed payment through the cashier desk. pay() asks PwdService whether a
 * payment password is set. If so, it shows a VerifyDialog whose submit calls
 * PaymentService.moguPay with the channel code and the entered password. If not, it shows a
 * message and opens the set-password screen. Results go to resultListener through finishPay, which
 * then hides the desk's progress. Subclasses replace the dialog step by overriding
 * showPasswordBox.
 */
package com.brivazo.mgjpaysdk.pay.channel;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgjpaysdk.cashier.PaymentService;
import com.brivazo.mgjpaysdk.cashierdesk.CashierDeskPresenter;
import com.brivazo.mgjpaysdk.data.MoguPayResult;
import com.brivazo.mgjpaysdk.di.PayComponentHolder;
import com.brivazo.mgjpaysdk.util.ToastHelper;
import com.brivazo.mgjpaysdk.helper.PayTracker;
import com.brivazo.mgjpaysdk.callback.PayChannel;
import com.brivazo.mgjpaysdk.callback.PayFlowListener;
import com.brivazo.mgjpaysdk.callback.PayResult;
import com.brivazo.mgjpaysdk.callback.PayResultState;
import com.brivazo.mgjpaysdk.pay.PayParams;
import com.brivazo.mgjpfbasesdk.data.PFPwdSetInfo;
import com.brivazo.mgjpfbasesdk.pwd.PFSetPwdAct;
import com.brivazo.mgjpfbasesdk.pwd.PwdService;
import com.brivazo.mgjpfbasesdk.suspensionbox.SmsCodeRequester;
import com.brivazo.mgjpfbasesdk.suspensionbox.VerifyDialog;
import com.brivazo.mgjpfbasesdk.suspensionbox.VerifyRequest;
import com.brivazo.mgjpfbasesdk.suspensionbox.VerificationInfo;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class SecurePayPage extends BasePayment {
    /**
     * The same presenter passed to the base; it hosts the dialog and has its progress hidden when
     * a step ends.
     */
    final CashierDeskPresenter cashierDesk;
    protected PayChannel payType;
    @Inject
    protected PaymentService payClient;
    @Inject
    PwdService passwordStore;
    @Inject
    ToastHelper messageDisplay;
    @Inject
    PayTracker payTracker;
    /**
     * Replaced by a new dialog on each showPasswordBox.
     */
    private VerifyDialog suspensionBox;

    public PayChannel getSelectedPayType() {
        return payType;
    }

    protected SecurePayPage(CashierDeskPresenter presenter,
                         PayParams payParams,
                         PayChannel payType,
                         PayFlowListener listener)
    {
        super(presenter, payParams, listener);
        // never runs; only references BreakPreverified
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverifyBreaker = BreakPreverified.class;
            } catch (Throwable ignored) {}
        }
        cashierDesk = presenter;
        this.payType = payType;
        // Fills the @Inject fields. pay() depends on passwordStore, messageDisplay and payClient,
        // so it must not run before construction ends.
        PayComponentHolder.getComponent().injectCardPayPresenter(this);
    }

    @Override
    public void pay() {
        // Both callbacks hide the desk's progress first. A query error only shows its message and
        // sends nothing to resultListener.
        passwordStore.queryPwdSetInfo()
                .subscribe(new Action1() {
                    {
                        if (Boolean.FALSE) {
                            try {
                                Class<BreakPreverified> preverifyBreaker = BreakPreverified.class;
                            } catch (Throwable ignored) {}
                        }
                    }

                    public void call(Object t) {
                        handlePwdInfo((PFPwdSetInfo) t);
                    }

                    public void handlePwdInfo(PFPwdSetInfo pwdSetInfo) {
                        cashierDesk.hideProgress();
                        if (pwdSetInfo.isSetPassword) {
                            showPasswordBox();
                        } else {
                            // In this branch nothing is reported to resultListener, and the
                            // payment is not resumed from here after the set-password screen
                            // opens.
                            messageDisplay.showMessage(mAct.getString(2131231384));
                            PFSetPwdAct.launch(mAct, true);
                        }
                    }
                }, new Action1() {
                    {
                        if (Boolean.FALSE) {
                            try {
                                Class<BreakPreverified> preverifyBreaker = BreakPreverified.class;
                            } catch (Throwable ignored) {}
                        }
                    }

                    public void call(Object t) {
                        handleError((Throwable) t);
                    }

                    public void handleError(Throwable throwable) {
                        cashierDesk.hideProgress();
                        messageDisplay.showMessage(throwable.getMessage());
                    }
                });
    }

    protected void showPasswordBox() {
        suspensionBox = new VerifyDialog(cashierDesk, new
                VerificationInfo(true, false));
        suspensionBox.setSmsService(new SmsCodeRequester() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> preverifyBreaker = BreakPreverified.class;
                    } catch (Throwable ignored) {}
                }
            }

            @Override
            public Observable<Boolean> requestSmsCode(VerifyRequest request) {
                // Submit handler: sends the channel code, the payInfo map and the raw password to
                // moguPay. Any MoguPayResult becomes true, and request errors reach
                // onRequestError.
                payTracker.trackPasswordInput(payInfo.payId);
                return payClient.moguPay(getPayTypeCode(),payInfo.toMap(), request.getPassword())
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
                                return mapToSuccess((MoguPayResult) model);
                            }

                            public Boolean mapToSuccess(MoguPayResult result) {
                                return true;
                            }
                        });
            }

            @Override
            public void onRequestError(Throwable error) {
                // FAIL carries the error's message; progress is hidden after the listener is
                // notified.
                finishPay(PayResultState.FAIL, error.getMessage());
            }
        });

        suspensionBox.setReturnCallback(new VerifyDialog.ReturnCallback() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> preverifyBreaker = BreakPreverified.class;
                    } catch (Throwable ignored) {}
                }
            }

            @Override
            public void onReturn() {
                // SUCCESS is sent with an empty message through the one-argument finishPay.
                finishPay(PayResultState.SUCCESS);
            }
        });
        suspensionBox.show();
    }

    @Override
    public PayChannel getPayType() {
        return payType;
    }

    private void finishPay(PayResultState state) {
        finishPay(state, "");
    }

    private void finishPay(PayResultState state, String msg) {
        // The listener is notified before progress is hidden.
        resultListener.onPayResult(payInfo, new PayResult(state, getSelectedPayType(), msg));
        cashierDesk.hideProgress();
    }

    /**
     * Maps the selected channel to the code passed to moguPay: FUND gives 2, MAILO gives 3 and
     * every other channel gives 1. For example, a page built for MAILO sends 3. A null payType
     * throws NullPointerException at the switch.
     */
    public int getPayTypeCode() {
        int payType;
        switch (getSelectedPayType()) {
            case FUND:
                payType = 2;
                break;
            case MAILO:
                //麦呗
                payType = 3;
                break;
            default:
                payType = 1;
                break;
        }

        return payType;
    }
}
