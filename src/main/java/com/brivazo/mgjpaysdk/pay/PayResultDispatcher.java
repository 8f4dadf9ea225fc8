/*
 * Spreads one payment result to three receivers in a fixed order: an event-bus broadcast, then the
 * global pay listener, then the component's result handler.
 */
package com.brivazo.mgjpaysdk.pay;

import android.content.Intent;

import com.ixronex.mgevent.MgEventHelper;
import com.brivazo.mgjpaysdk.data.keeper.GlobalPayListener;
import com.brivazo.mgjpaysdk.di.PayComponentHolder;
import com.brivazo.mgjpaysdk.callback.PayResult;

public class PayResultDispatcher {
    public static void dispatchResult(PayParams payParams, PayResult result) {
        // A null result is dropped before any receiver hears of it.
        if (result == null)
            return;
        String action = null;
        // FAIL and UNKNOW share the fail action; a state outside these cases leaves the action
        // null when the intent is posted.
        switch (result.state) {
            case CANCEL:
                action = "paysdk_action_canceled";
                break;
            case FAIL:
            case UNKNOW:
                action = "paysdk_action_fail";
                break;
            case SUCCESS:
                action = "paysdk_action_success";
                break;
            default:
                break;
        }
        Intent intent = new Intent();
        intent.setAction(action);
        MgEventHelper.getBus().post(intent);
        GlobalPayListener.invokeOnPayListener(payParams, result);
        PayComponentHolder.getComponent().payResult().handleResult(payParams, result);
    }
}
