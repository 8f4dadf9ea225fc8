/*
 * Abstract base for one payment channel: it holds the hosting activity, the pay parameters and a
 * flow listener, and each subclass starts its own flow in pay() and names its channel in
 * getPayType(). release() does nothing here and is the hook a subclass overrides to drop
 * registrations it made.
 */
package com.brivazo.mgjpaysdk.pay.channel;

import android.app.Activity;

import com.brivazo.mgjpaysdk.pay.PayParams;
import com.brivazo.mgjpaysdk.pay.PayResultDispatcher;
import com.brivazo.mgjpaysdk.callback.PayChannel;
import com.brivazo.mgjpaysdk.callback.PayFlowListener;
import com.brivazo.mgjpaysdk.callback.PayResult;

public abstract class BasePayment {

    /**
     * 父Activity持有，与资源相关联
     */
    protected Activity mAct;

    protected PayParams payInfo;

    protected PayFlowListener resultListener;

    protected BasePayment(Activity activity, PayParams payInfo, PayFlowListener resultListener) {
        this.mAct = activity;
        this.payInfo = payInfo;
        this.resultListener = resultListener;
    }


    /**
     * A null result is dropped silently; otherwise it goes to PayResultDispatcher together with
     * this payment's params, not to resultListener.
     */
    protected void notifyResult(PayResult result) {
        if (result != null) {
            PayResultDispatcher.dispatchResult(payInfo, result);
        }
    }

    /**
     * 进入绑卡或者支付界面，调用支付接口
     */
    public abstract void pay();



    public abstract PayChannel getPayType();

    public void release() {
    }
}
