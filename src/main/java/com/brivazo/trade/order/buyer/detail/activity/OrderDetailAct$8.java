/*
 * Handles the remind button, which bind shows for ORDER_PAID orders. After the click's join point
 * passes DefaultPPT's beforeClick and aroundClick, handleRemindClick asks BillApi to remind for
 * the order named by orderIdEsc.
 */
package com.brivazo.trade.order.buyer.detail.activity;

import android.view.View;

import android.widget.Toast;

import com.bellano.view.PinkToast;
import com.bellano.model.MGBaseData;
import com.brivazo.base.api.extendable.ExtendableCallback;
import com.brivazo.mgjtradesdk.core.api.order.buyer.api.BillApi;
import com.brivazo.trade.R;

import com.brivazo.aop.DefaultPPT;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Reminds the seller to ship; the click is routed through the click aspect.
 */
class OrderDetailAct$8 implements View.OnClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    final OrderDetailAct this$0;

    OrderDetailAct$8(OrderDetailAct this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onClick(View v) {
        JoinPoint makeJP = Factory.makeJP(ajc$tjp_0, (Object) this, (Object) this, (Object) v);
        DefaultPPT.aspectOf().beforeClick(makeJP);
        DefaultPPT.aspectOf().aroundClick(new OrderDetailAct8ClickClosure(new Object[]{this, v, makeJP}).linkClosureAndJoinPoint(69648));
    }

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("OrderDetailAct.java", OrderDetailAct$8.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.brivazo.trade.order.buyer.detail.activity.OrderDetailAct$8", "android.view.View", "v", "", "void"), 108);
    }

    static final void handleRemindClick(OrderDetailAct$8 listener, View v, JoinPoint joinPoint) {
        final OrderDetailAct act = listener.this$0;
        // No progress is shown and nothing reloads; both outcomes end in a short toast over the
        // unchanged detail.
        BillApi.getInstance().remind(act.orderIdEsc, new ExtendableCallback<Object>() {
            @Override
            public void onSuccess(MGBaseData data, Object result) {
                // Success shows the fixed mgtrade_order_remind_succeed text from the trade
                // module's resources.
                PinkToast.makeText(act, act.getString(R.string.mgtrade_order_remind_succeed), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int code, String msg) {
                // Failure shows whatever message the server sent back, with the same short
                // duration.
                PinkToast.makeText(act, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
