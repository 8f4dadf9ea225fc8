/*
 * Runs a withdrawal from the purse balance to a bound bank card on top of the shared
 * BankcardPayActivity flow, which calls the hooks here. beforeCreate injects transactionModel, and
 * applyTransactionInfo takes the card list from the response fetched under getApiName. checkAmount
 * gates the typed amount before the password step. onPasswordEntered then submits the amount and
 * selected bind id and opens the result page on success. Two Otto subscribers close the screen on
 * a balance refresh and select the card bound in the bind-card flow.
 */
package com.brivazo.purse.balance.withdraw;

import android.content.Context;
import android.view.View;

import com.brivazo.mgjpfbasesdk.activity.BankcardPayActivity;
import com.brivazo.mgjpfbasesdk.data.TransactionInfo;
import com.brivazo.mgjpfbasesdk.sms.SchemeUtil;
import com.brivazo.mgjpfbindcard.bindcard.data.BindResultEvent;
import com.brivazo.mgjpfcommon.api.ApiSubscriber;
import com.brivazo.purse.R;
import com.brivazo.purse.balance.BalanceRefreshEvent;
import com.brivazo.purse.balance.PayResult;
import com.brivazo.purse.balance.PayResultActivity;
import com.brivazo.purse.balance.details.model.TransactionModel;
import com.brivazo.purse.bus.PurseComponentHolder;
import com.brivazo.utils.MGVegetaGlass;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

import rx.Subscription;

/**
 * 提现到银行卡
 *
 */
public class WithdrawIndexAct extends BankcardPayActivity {
    @Inject
    TransactionModel transactionModel;
    public static void open(Context context) {
        // Starts the screen through its scheme URI rather than an explicit Intent, so no extras
        // are passed.
        SchemeUtil.toUriAct(context, "mgjpf://balancewithdraw");
    }

    @Override
    protected void initListeners() {
        // The subtitle doubles as a link to the withdrawal explanation page.
        subTitleView.setText(R.string.pf_withdraw_view_explain);
        subTitleView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                SchemeUtil.toUriAct(WithdrawIndexAct.this, "https://f.shop.example/misc/explanation/withdraw");
            }
        });
    }

    @Override
    protected int getTitleRes() {
        return R.string.pf_withdraw_title;
    }

    @Override
    protected String getApiName() {
        return "mwp.payuser_portal.withdrawIndexCtrl";
    }

    @Override
    public int getPayMode() {
        return 1;
    }

    @Override
    protected void beforeCreate() {
        super.beforeCreate();
        // Must run before any password entry, since onPasswordEntered dereferences the injected
        // transactionModel.
        PurseComponentHolder.getComponent().injectWithdraw(this);
    }

    @Override
    public void applyTransactionInfo(TransactionInfo info) {
        // Only the bank card list is kept from the response; other TransactionInfo fields are not
        // read here.
        bankcards = info.bankCardList;
    }

    @Override
    protected boolean checkAmount(float amount) {
        // The cap is the smaller of balance and per-withdrawal maximum: a balance of 50 and a
        // maxMoney of 200 give 50, so 60 is rejected with a toast quoting 50.
        float actualMax = Math.min(remainingBalance, maxMoney);
        // The negated comparisons also reject NaN, since every comparison with NaN is false; zero
        // and negatives fail the first test.
        if (!(amount > 0) || !(amount <= actualMax)) {
            showToast(getString(R.string.pf_withdraw_numberimp, actualMax));
            return false;
        }
        return true;
    }

    @Override
    protected boolean needMGEvent() {
        return true;
    }

    @Override
    public void onPasswordEntered(String pwd) {
        // Registered with addSubscription so the base activity tracks it alongside its other
        // requests.
        Subscription s = transactionModel.submitWithdraw(this.getInputAmount(), getSelectedBindId())
                .subscribe(new ApiSubscriber(this) {
                    @Override
                    public void onNext(Object o) {
                       showResult((PayResult) o);
                    }

                    public void showResult(PayResult result) {
                        // The success event is logged before the result page opens; the result
                        // travels to the withdraw-result scheme page.
                        MGVegetaGlass.instance().event("80003");
                        PayResultActivity.launchWithResult(WithdrawIndexAct.this, "mgjpf://withdrawresult", result);
                    }
                });
        addSubscription(s);
        // Logged once the request is subscribed, whether or not onNext later runs.
        MGVegetaGlass.instance().event("80007");
    }

    @Override
    public int getBizSource() {
        return 3;
    }

    @Subscribe
    public void onEvent(BalanceRefreshEvent balanceRefreshEvent) {
        // A balance refresh ends this screen.
        finish();
    }

    @Subscribe
    public void onEvent(BindResultEvent event) {
        // A card bound from this screen's bind flow becomes the selected card for the withdrawal.
        setBindId(event.bindId);
    }
}
