/*
 * Runs the balance recharge screen on top of the bank-card payment flow. It supplies the title,
 * API name, card pay mode and business source that the parent uses, takes its card list from the
 * transaction info and checks the entered amount. When the password is entered it starts a
 * recharge through the repository and opens the SMS verification screen with the returned payment
 * and card data. Bus events close the screen after the balance refreshes and select a newly bound
 * card.
 */
package com.brivazo.purse.balance.recharge;

import android.content.Context;

import com.brivazo.mgjpfbasesdk.activity.BankcardPayActivity;
import com.brivazo.mgjpfbasesdk.activity.SmsVerifyActivity;
import com.brivazo.mgjpfbasesdk.cashierdesk.CashierRequests;
import com.brivazo.mgjpfbasesdk.data.TransactionInfo;
import com.brivazo.mgjpfbasesdk.sms.SchemeUtil;
import com.brivazo.mgjpfbindcard.bindcard.data.BindResultEvent;
import com.brivazo.mgjpfcommon.api.ApiSubscriber;
import com.brivazo.purse.R;
import com.brivazo.purse.balance.BalanceRefreshEvent;
import com.brivazo.purse.bus.PurseComponentHolder;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

/**
 * Recharge of the balance from a bound card: the amount and the card, then the payment password;
 * the recharge's SMS captcha screen (RechargeCaptchaAct) confirms the card payment.
 */
public class RechargeIndexAct extends BankcardPayActivity {
    @Inject
    CashierRequests cashierRequests;
    @Inject
    RechargeRepository repository;

    public static void start(Context context) {
        // Opens through the app's URI scheme rather than an explicit class; open is the same call.
        SchemeUtil.toUriAct(context, "mgjpf://balancerecharge");
    }

    public static void open(Context context) {
        start(context);
    }

    @Override
    protected int getTitleRes() {
        return R.string.pf_recharge_title;
    }

    @Override
    protected String getApiName() {
        return "mwp.payuser_portal.rechargeIndexCtrl";
    }

    @Override
    public int getPayMode() {
        return PAY_TYPE_CARD;
    }

    @Override
    public int getBizSource() {
        return 2;
    }

    @Override
    protected void beforeCreate() {
        super.beforeCreate();
        // Fills cashierRequests and repository through the component held by PurseComponentHolder,
        // after the parent's own beforeCreate has run.
        PurseComponentHolder.getComponent().injectRechargeIndex(this);
    }

    @Override
    public void applyTransactionInfo(TransactionInfo info) {
        bankcards = info.bankCardList;
    }

    @Override
    protected boolean checkAmount(float amount) {
        // !(amount > 0) also rejects NaN, and a maxMoney of 0 or less means no upper limit; with
        // maxMoney 500, 600 fails and 300 passes.
        if (!(amount > 0) || (maxMoney > 0 && amount > maxMoney)) {
            showToast(getString(R.string.pf_recharge_numberimp, maxMoney));
            return false;
        }
        return true;
    }

    @Override
    protected boolean needMGEvent() {
        return true;
    }

    @Override
    public void onPasswordEntered(final String pwd) {
        // Amount and bind id are read once, when the password arrives, and captured for the
        // callback, so the SMS screen receives the values the recharge was started with.
        final String money = getInputAmount();
        final String bindId = getSelectedBindId();
        // Only onNext is overridden, so a failed request is handled by ApiSubscriber's own
        // callbacks.
        addSubscription(repository.rechargeInfo(bindId, money).subscribe(new ApiSubscriber<RechargeCaptchaInfo>(this) {
            @Override
            public void onNext(RechargeCaptchaInfo info) {
                SmsVerifyActivity.launchSmsVerify(RechargeIndexAct.this, "mgjpf://balancerechargecaptcha", info.bankName,
                        info.cardNo, info.mobile, info.payId, info.outPayId, money, bindId, pwd, info.passwordToken);
            }
        }));
    }

    @Subscribe
    public void onEvent(BalanceRefreshEvent event) {
        finish();
    }

    @Subscribe
    public void onEvent(BindResultEvent event) {
        setBindId(event.bindId);
    }
}
