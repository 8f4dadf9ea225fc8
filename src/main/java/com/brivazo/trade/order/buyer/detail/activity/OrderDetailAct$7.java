/*
 * Handles the pay button, which bind shows for ORDER_CREATED orders. After the click's join point
 * passes DefaultPPT's beforeClick and aroundClick, handlePayClick starts the payment through
 * PayManager's createPay with the activity as context.
 */
package com.brivazo.trade.order.buyer.detail.activity;

import android.view.View;

import com.brivazo.mgjpaysdk.data.TradeBizType;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.ModouData;
import com.brivazo.trade.order.buyer.util.PayManager;

import com.brivazo.aop.DefaultPPT;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Pays the order through the cashier; the click is routed through the click aspect.
 */
class OrderDetailAct$7 implements View.OnClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    final OrderDetailAct this$0;

    OrderDetailAct$7(OrderDetailAct this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onClick(View v) {
        JoinPoint makeJP = Factory.makeJP(ajc$tjp_0, (Object) this, (Object) this, (Object) v);
        DefaultPPT.aspectOf().beforeClick(makeJP);
        DefaultPPT.aspectOf().aroundClick(new OrderDetailAct7ClickClosure(new Object[]{this, v, makeJP}).linkClosureAndJoinPoint(69648));
    }

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("OrderDetailAct.java", OrderDetailAct$7.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.brivazo.trade.order.buyer.detail.activity.OrderDetailAct$7", "android.view.View", "v", "", "void"), 107);
    }

    static final void handlePayClick(OrderDetailAct$7 listener, View v, JoinPoint joinPoint) {
        final OrderDetailAct act = listener.this$0;
        // Before the first successful load, detailData is null and the click does nothing.
        if (act.detailData != null) {
            // payOrderId becomes a string by concatenation. The modouUse value comes from a new
            // ModouData, not from the order's data. The two flags, TradeBizType.Order and the
            // final null are passed as fixed values.
            PayManager.getInstance().createPay(act, act.detailData.getPayOrder().payOrderId + "", false,
                    new ModouData().modouUse, true, TradeBizType.Order, null);
        }
    }
}
