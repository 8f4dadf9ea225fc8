/*
 * Runs a union pay payment through the SDK's own card screens. pay() clears shared UpDataKeeper
 * state, fetches the index data, and opens either the card-number entry screen or the bound-card
 * list. The outcome arrives as a PayResultEvent on the event bus, which this object subscribes to
 * at construction and filters by its requestCode. release() unsubscribes it.
 */
package com.brivazo.mgjpaysdk.pay.channel;

import android.content.Context;

import com.ixronex.mgevent.MgEventHelper;
import com.brivazo.mgjpaysdk.cashier.CashierApi;
import com.brivazo.mgjpaysdk.cashierdesk.CashierDeskPresenter;
import com.brivazo.mgjpaysdk.data.BankCardItem;
import com.brivazo.mgjpaysdk.data.UpIndexData;
import com.brivazo.mgjpaysdk.data.keeper.UpDataKeeper;
import com.brivazo.mgjpaysdk.di.PayComponentHolder;
import com.brivazo.mgjpaysdk.event.PayResultEvent;
import com.brivazo.mgjpaysdk.pay.PayParams;
import com.brivazo.mgjpaysdk.pay.union.MGUnionPayCardListAct;
import com.brivazo.mgjpaysdk.pay.union.MGUnionPayCardNumberAct;
import com.brivazo.mgjpaysdk.callback.PayChannel;
import com.brivazo.mgjpaysdk.callback.PayFlowListener;
import com.brivazo.mgjpfbasesdk.activity.BaseCashierActivity;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

import javax.inject.Inject;

import rx.functions.Action1;

public class UnionPayPayment extends BasePayment {
    @Inject
    CashierApi unionPayService;

    /**
     * Holds the low 32 bits of the current time in milliseconds at construction. It tags the
     * screens started here and filters incoming events.
     */
    private final int requestCode;

    protected UnionPayPayment(CashierDeskPresenter cashierDeskPresenter, PayParams payInfo, PayFlowListener resultListener) {
        super(cashierDeskPresenter, payInfo, resultListener);
        requestCode = (int) System.currentTimeMillis();
        // Injection and bus registration both happen in the constructor, so the object receives
        // events from creation until release().
        PayComponentHolder.getComponent().injectCaptchaPresenter(this);
        MgEventHelper.register(this);
    }

    @Override
    public void pay() {
        startUnionPay(mAct, payInfo.payId, payInfo.modou);
    }

    @Override
    public PayChannel getPayType() {
        return PayChannel.UP_PAY;
    }

    private void startUnionPay(final Context context, String payId, int modou) {
        // clean() wipes state left by an earlier attempt before the new payId and modou are stored
        // for the following screens.
        UpDataKeeper.ins().clean();
        UpDataKeeper.ins().payId = payId;
        UpDataKeeper.ins().modou = modou;
        ((BaseCashierActivity)context).resetSteps();
        unionPayService.queryUnionPayIndex(payId, modou).subscribe(new Action1<UpIndexData>() {
            @Override
            public void call(UpIndexData upIndexData) {
                ((BaseCashierActivity)context).hideProgress();
                ArrayList<BankCardItem> bindList = upIndexData.getBindList();
                UpDataKeeper.ins().upIndexData = upIndexData;
                // An empty bind list opens card-number entry; one or more bound cards open the
                // list screen. Both screens are tagged with requestCode.
                if (bindList.size() == 0) {
                    MGUnionPayCardNumberAct.start(context, UnionPayPayment.this.requestCode);
                } else {
                    MGUnionPayCardListAct.start(context, UnionPayPayment.this.requestCode);
                }
            }
        }, new Action1<Throwable>() {
            // On error only the progress indicator is hidden, and no result reaches the listener.
            @Override
            public void call(Throwable throwable) {
                ((BaseCashierActivity)context).hideProgress();
            }
        });
    }

    @Subscribe
    public void onEvent(PayResultEvent event) {
        // Events carrying other request codes are ignored.
        if (event.requestCode == requestCode) {
            resultListener.onPayResult(payInfo, event.payResult);
        }
    }

    @Override
    public void release() {
        MgEventHelper.unregister(this);
    }
}
