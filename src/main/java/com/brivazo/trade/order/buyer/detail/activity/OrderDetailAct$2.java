/*
 * Handles the delete button, which bind shows for ORDER_CANCELLED and ORDER_CLOSED orders. After
 * the click's join point passes DefaultPPT's beforeClick and aroundClick, handleDeleteClick asks
 * BillApi to delete the order by orderIdEsc. Progress is shown first and hidden on both outcomes.
 */
package com.brivazo.trade.order.buyer.detail.activity;

import android.view.View;

import android.widget.Toast;

import com.bellano.view.PinkToast;
import com.bellano.model.MGBaseData;
import com.brivazo.base.api.extendable.ExtendableCallback;
import com.brivazo.mgjtradesdk.core.api.order.buyer.api.BillApi;
import com.brivazo.trade.order.buyer.util.event.model.ActionEvent;
import com.ixronex.mgevent.MgEventHelper;

import com.brivazo.aop.DefaultPPT;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Deletes a cancelled order and closes the detail; the click is routed through the click aspect.
 */
class OrderDetailAct$2 implements View.OnClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    final OrderDetailAct this$0;

    OrderDetailAct$2(OrderDetailAct this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onClick(View v) {
        JoinPoint makeJP = Factory.makeJP(ajc$tjp_0, (Object) this, (Object) this, (Object) v);
        DefaultPPT.aspectOf().beforeClick(makeJP);
        DefaultPPT.aspectOf().aroundClick(new OrderDetailAct2ClickClosure(new Object[]{this, v, makeJP}).linkClosureAndJoinPoint(69648));
    }

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("OrderDetailAct.java", OrderDetailAct$2.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.brivazo.trade.order.buyer.detail.activity.OrderDetailAct$2", "android.view.View", "v", "", "void"), 102);
    }

    static final void handleDeleteClick(OrderDetailAct$2 listener, View v, JoinPoint joinPoint) {
        final OrderDetailAct act = listener.this$0;
        // Shown before the request so the user sees that work is under way; each callback branch
        // hides it before doing anything else.
        act.showProgress();
        BillApi.getInstance().deleteCanceledOrder(act.orderIdEsc, new ExtendableCallback<Object>() {
            @Override
            public void onSuccess(MGBaseData data, Object result) {
                act.hideProgress();
                // Posts the same key_order_tell_list event as orderChanged, so subscribers to the
                // list event hear of the deletion before this screen closes.
                MgEventHelper.getBus().post(new ActionEvent("key_order_tell_list"));
                // A deleted order has no detail left to show, so the activity finishes instead of
                // reloading.
                act.finish();
            }

            @Override
            public void onFailure(int code, String msg) {
                // On failure the screen stays open as it was, and the server's message is shown in
                // a short toast.
                act.hideProgress();
                PinkToast.makeText(act, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
