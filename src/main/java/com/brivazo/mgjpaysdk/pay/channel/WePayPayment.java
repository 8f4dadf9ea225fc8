/*
 * Hands the payment off to a URL from the checkout data. pay() opens that URL, finishes the
 * hosting activity, and posts an Intent with action "action_success" on the event bus. It waits
 * for no outcome and never calls resultListener.
 */
package com.brivazo.mgjpaysdk.pay.channel;

import android.content.Intent;

import com.ixronex.mgevent.MgEventHelper;
import com.brivazo.mgjpaysdk.cashierdesk.CashierDeskPresenter;
import com.brivazo.mgjpaysdk.data.CheckoutDataV4;
import com.brivazo.mgjpaysdk.pay.PayParams;
import com.brivazo.mgjpaysdk.callback.PayChannel;
import com.brivazo.mgjpaysdk.callback.PayFlowListener;
import com.brivazo.mgjpfbasesdk.sms.SchemeUtil;

public class WePayPayment extends BasePayment {

    private CheckoutDataV4.Data payData;

    protected WePayPayment(CashierDeskPresenter cashierDeskPresenter, PayParams payInfo, CheckoutDataV4.Data payData, PayFlowListener resultListener) {
        super(cashierDeskPresenter, payInfo, resultListener);
        this.payData = payData;
    }

    @Override
    public void pay() {
        // The activity is finished right after the URL target is started, and the success intent
        // is posted whether or not that target completes a payment.
        SchemeUtil.toUriAct(mAct, payData.getPayUrl());
        mAct.finish();

        Intent intent = new Intent();
        intent.setAction("action_success");
        MgEventHelper.getBus().post(intent);
    }

    @Override
    public PayChannel getPayType() {
        return PayChannel.MY_MAN_PAY;
    }
}
