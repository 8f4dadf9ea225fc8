/*
 * Handles the append-rate button, which OrderDetailAct.bind shows when the shop's operations
 * include opt_append_rate_order. onClick builds a join point for the click and passes it through
 * DefaultPPT's beforeClick and then aroundClick. handleAppendRateClick opens OrderNavigator's
 * append-comment screen for the activity's orderIdEsc.
 */
package com.brivazo.trade.order.buyer.detail.activity;

import android.view.View;

import com.brivazo.trade.order.buyer.util.OrderNavigator;

import com.brivazo.aop.DefaultPPT;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Opens the append-rate screen of the order; the click is routed through the click aspect.
 */
class OrderDetailAct$11 implements View.OnClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    final OrderDetailAct this$0;

    OrderDetailAct$11(OrderDetailAct this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onClick(View v) {
        JoinPoint makeJP = Factory.makeJP(ajc$tjp_0, (Object) this, (Object) this, (Object) v);
        DefaultPPT.aspectOf().beforeClick(makeJP);
        DefaultPPT.aspectOf().aroundClick(new OrderDetailAct11ClickClosure(new Object[]{this, v, makeJP}).linkClosureAndJoinPoint(69648));
    }

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("OrderDetailAct.java", OrderDetailAct$11.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.brivazo.trade.order.buyer.detail.activity.OrderDetailAct$11", "android.view.View", "v", "", "void"), 111);
    }

    static final void handleAppendRateClick(OrderDetailAct$11 listener, View v, JoinPoint joinPoint) {
        final OrderDetailAct act = listener.this$0;
        // Only orderIdEsc, set in onCreate, is read here. The click needs no loaded detail and
        // makes no server call.
        OrderNavigator.openAppendOrderComment(act, act.orderIdEsc);
    }
}
