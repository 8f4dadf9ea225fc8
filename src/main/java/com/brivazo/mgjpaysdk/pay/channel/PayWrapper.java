/*
 * Wraps another BasePayment so that payment runs through the delegate while this class adds
 * tracking. pay() forwards to the delegate and then records the payment with payTracker, adding
 * the installment id for the BAI_FU_MEI and MAILO channels. release is forwarded unchanged.
 * onPayToken is forwarded only when the delegate implements PayCallback.
 */
package com.brivazo.mgjpaysdk.pay.channel;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgjpaysdk.di.PayComponentHolder;
import com.brivazo.mgjpaysdk.helper.PayTracker;
import com.brivazo.mgjpaysdk.callback.PayChannel;
import com.brivazo.mgjpaysdk.pay.PayCallback;
import com.brivazo.mgjpaysdk.pay.direct.DirectPayParams;

import javax.inject.Inject;

public class PayWrapper extends BasePayment implements PayCallback {
    private BasePayment delegate;
    @Inject
    PayTracker payTracker;

    protected PayWrapper(BasePayment delegate) {
        // Hands the delegate's payInfo to the base, and pay() below reads payId and the
        // installment id from it. The presenter and listener are passed as null.
        super(null, delegate.payInfo, null);
        // never runs; only references BreakPreverified
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverifyBreaker = BreakPreverified.class;
            } catch (Throwable ignored) {}
        }
        this.delegate = delegate;
        // This fills payTracker, which pay() needs for recordPayment.
        PayComponentHolder.getComponent().injectWalletPayPresenter(this);
    }

    @Override
    public PayChannel getPayType() {
        return null;
    }

    @Override
    public void onPayToken(String authToken) {
        if(delegate instanceof PayCallback){
            ((PayCallback) delegate).onPayToken(authToken);
        }
    }

    protected BasePayment getDelegate(){
        return delegate;
    }

    @Override
    public void release() {
        delegate.release();
    }

    @Override
    public void pay() {
        // Recording happens as soon as delegate.pay() returns, whatever the payment's eventual
        // outcome.
        delegate.pay();
        // The casts below assume BAI_FU_MEI and MAILO delegates carry DirectPayParams (Baifumei
        // and Maibei params). Any other params type throws ClassCastException.
        if(delegate.getPayType() == PayChannel.BAI_FU_MEI){
            DirectPayParams info = (DirectPayParams) payInfo;
            payTracker.recordPayment(payInfo.payId, delegate.getPayType(), info.getInstallmentId());
        }else if(delegate.getPayType() == PayChannel.MAILO){
            DirectPayParams info = (DirectPayParams) payInfo;
            payTracker.recordPayment(payInfo.payId, delegate.getPayType(), info.getInstallmentId());
        }else{
            // Every other channel is recorded without an installment id.
            payTracker.recordPayment(payInfo.payId, delegate.getPayType());
        }
    }
}
