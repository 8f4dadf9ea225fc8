/*
 * Handles the confirm button, which bind shows when the shop's operations include
 * opt_confirm_order. After the click's join point passes DefaultPPT's beforeClick and aroundClick,
 * handleConfirmClick asks BillApi to confirm receipt for orderIdEsc.
 */
package com.brivazo.trade.order.buyer.detail.activity;

import android.view.View;

import com.brivazo.mgjtradesdk.core.api.order.buyer.api.BillApi;

import com.brivazo.aop.DefaultPPT;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Confirms that the goods were received; the click is routed through the click aspect.
 */
class OrderDetailAct$9 implements View.OnClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    final OrderDetailAct this$0;

    OrderDetailAct$9(OrderDetailAct this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onClick(View v) {
        JoinPoint makeJP = Factory.makeJP(ajc$tjp_0, (Object) this, (Object) this, (Object) v);
        DefaultPPT.aspectOf().beforeClick(makeJP);
        DefaultPPT.aspectOf().aroundClick(new OrderDetailAct9ClickClosure(new Object[]{this, v, makeJP}).linkClosureAndJoinPoint(69648));
    }

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("OrderDetailAct.java", OrderDetailAct$9.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.brivazo.trade.order.buyer.detail.activity.OrderDetailAct$9", "android.view.View", "v", "", "void"), 109);
    }

    static final void handleConfirmClick(OrderDetailAct$9 listener, View v, JoinPoint joinPoint) {
        final OrderDetailAct act = listener.this$0;
        // The progress shown here is hidden by operationCallback. On success that callback posts
        // the list event and reloads the detail; on failure it shows the server's message.
        act.showProgress();
        BillApi.getInstance().confirmReceive(act.orderIdEsc, act.operationCallback());
    }
}
