/*
 * Pays by sending the user to the bind-card screen and waiting for its result on the shared event
 * bus. The handler registers in its constructor and unregisters only in release, so release must
 * be called before it stops receiving events.
 */
package com.brivazo.mgjpaysdk.pay.channel;

import android.app.Activity;

import com.brivazo.mgjpaysdk.event.PayCompleteEvent;
import com.brivazo.mgjpaysdk.callback.PayChannel;
import com.brivazo.mgjpaysdk.callback.PayFlowListener;
import com.brivazo.mgjpaysdk.callback.PayResult;
import com.brivazo.mgjpaysdk.callback.PayResultState;
import com.brivazo.mgjpaysdk.pay.PayParams;
import com.brivazo.mgjpfbasesdk.sms.EventBusHelper;
import com.brivazo.mgjpfbindcard.bindcard.PFBindCardIndexAct;
import com.brivazo.mgjpfbindcard.bindcard.data.BindCardRequestBuilder;
import com.brivazo.mgjpfbindcard.bindcard.data.BindResultEvent;
import com.squareup.otto.Subscribe;

public class ShortcutPayHandler extends BasePayment {

    protected ShortcutPayHandler(Activity act, PayParams payParams, PayFlowListener listener) {
        super(act, payParams, listener);
        EventBusHelper.register(this);
    }

    @Override
    public void pay() {
        // The request is tagged with this handler's hashCode, which onEvent later matches. The
        // other fields come from payInfo, and the result screen is switched off.
        BindCardRequestBuilder.Builder builder = BindCardRequestBuilder.newBuilder(hashCode())
                .setSource(7)
                .setPayId(payInfo.payId)
                .setModou(payInfo.modou)
                .setPartnerId(payInfo.partnerId)
                .setShowResult(false);

        PFBindCardIndexAct.startBindCard(mAct, builder.build());
        // Posted as soon as the screen is started, not when binding finishes.
        EventBusHelper.post(new PayCompleteEvent());
    }

    @Override
    public PayChannel getPayType() {
        return PayChannel.SHORTCUT;
    }

    @Subscribe
    public void onEvent(BindResultEvent event) {
        // Events for other handlers carry other codes and are ignored. A matching event maps true
        // to SUCCESS and false to FAIL with its message, so this path never reports CANCEL.
        if (event.code == hashCode()) {
            if (event.result) {
                resultListener.onPayResult(payInfo, new PayResult(PayResultState.SUCCESS, PayChannel.SHORTCUT));
            } else {
                resultListener.onPayResult(payInfo, new PayResult(PayResultState.FAIL, PayChannel.SHORTCUT, event.msg));
            }
        }
    }

    @Override
    public void release() {
        EventBusHelper.unregister(this);
    }

}
