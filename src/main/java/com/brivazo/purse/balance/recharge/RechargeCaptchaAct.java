/*
 * SMS-code step of a shortcut recharge, built on SmsVerifyActivity. beforeCreate injects
 * repository after the base class's own beforeCreate. Verifying a code first fetches an encrypted
 * random value. It then submits that value with the code and the inherited payment fields through
 * repository.shortcutPay. Finally it polls the pay result, opening the result screen or showing an
 * error. Bus events fill in a received SMS code or close the screen after a balance refresh.
 */
package com.brivazo.purse.balance.recharge;

import com.brivazo.mgjpfbasesdk.activity.SmsVerifyActivity;
import com.brivazo.mgjpfbasesdk.api.CashierService;
import com.brivazo.mgjpfbasesdk.cashierdesk.PayResultPoller;
import com.brivazo.mgjpfbasesdk.cashierdesk.ShortcutPayPoller;
import com.brivazo.mgjpfbasesdk.data.PFAsyncResult;
import com.brivazo.mgjpfbasesdk.data.PFShortcutPayResult;
import com.brivazo.mgjpfbasesdk.sms.AppUtils;
import com.brivazo.mgjpfbasesdk.sms.SmsCaptchaUtils;
import com.brivazo.purse.R;
import com.brivazo.purse.balance.BalanceRefreshEvent;
import com.brivazo.purse.bus.PurseComponentHolder;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

import rx.Subscription;
import rx.functions.Action1;

public class RechargeCaptchaAct extends SmsVerifyActivity {

    @Inject
    RechargeRepository repository;

    @Override
    protected int getTitleRes() {
        return R.string.acc_text_topup_success;
    }

    @Subscribe
    public void onCaptchaReceivedEvent(SmsCaptchaUtils.SmsCaptchaEvent event) {
        fillCode(event);
    }

    @Subscribe
    public void onBalanceTransactionDoneEvent(BalanceRefreshEvent event) {
        finish();
    }

    @Override
    protected void beforeCreate() {
        super.beforeCreate();
        PurseComponentHolder.getComponent().injectRechargeCaptcha(this);
    }

    @Override
    protected void verifyCode(final String code) {
        // The fetch is registered with addSubscription, and so is the pay request made once the
        // fetch succeeds.
        addSubscription(CashierService.getInstance().fetchEncryptedRandomNumber()
                .subscribe(new Action1() {
                    @Override
                    public void call(Object pubKey) {
                        // The fetched value is passed as shortcutPay's pubKey argument.
                        submitCaptcha((String) pubKey);
                    }

                    public void submitCaptcha(String pubKey) {
                        // payId, bindId, outPayId, tradeMark, passwordToken and pwd are inherited
                        // fields, sent together with the typed code and the fetched value.
                        Subscription sub = repository.shortcutPay(payId, bindId, outPayId, false, code, tradeMark, pubKey, passwordToken, pwd)
                                .subscribe(new Action1<PFAsyncResult>() {
                                    @Override
                                    public void call(PFAsyncResult asyncResult) {
                                        onSubmitted(asyncResult);
                                    }

                                    public void onSubmitted(PFAsyncResult asyncResult) {
                                        // Runs only after a successful submission, before polling
                                        // starts.
                                        AppUtils.sendCertificate("6", code);
                                        // The server's delays are multiplied by 1000 before they
                                        // reach the poller, so queryDelay 2 and maxQueryDelay 30
                                        // become 2000 and 30000. The poller queries the result for
                                        // the same outPayId.
                                        new ShortcutPayPoller(asyncResult.queryDelay * 1000, asyncResult.maxQueryDelay * 1000, repository.queryPayResult(outPayId), new PayResultPoller.ResultCallback<PFShortcutPayResult>() {
                                            @Override
                                            public void onResult(int status, String statusMsg, PFShortcutPayResult result) {
                                                // Progress is hidden for every final status, success
                                                // or not.
                                                hideProgress();
                                                // 1001 为成功状态
                                                if (status == 1001) {
                                                    RechargeResultAct.start(RechargeCaptchaAct.this, result);
                                                } else {
                                                    showError(statusMsg);
                                                }
                                            }
                                        }).poll();
                                    }
                                }, new Action1() {
                                    @Override
                                    public void call(Object throwable) {
                                        onSubmitFailed((Throwable) throwable);
                                    }

                                    public void onSubmitFailed(Throwable throwable) {
                                        // A failed submission ends here: progress is hidden, the
                                        // message is shown, and no polling starts.
                                        hideProgress();
                                        showError(throwable.getMessage());
                                    }
                                });
                        addSubscription(sub);
                    }
                }, new Action1() {
                    @Override
                    public void call(Object throwable) {
                        onFetchFailed((Throwable) throwable);
                    }

                    // If the random value cannot be fetched, shortcutPay is never called and only
                    // the error message is shown.
                    public void onFetchFailed(Throwable throwable) {
                        hideProgress();
                        showError(throwable.getMessage());
                    }
                }));
    }
}
