/*
 * Handles a tap on an order card by logging an event through MGVegetaGlass and reporting the
 * card's list position to the adapter's action callback. onClick builds an AspectJ join point from
 * a static part prepared once in the static initializer and passes it to DefaultPPT.beforeClick.
 * It then wraps the listener, the view and the join point in a TabClickClosure4 that it hands to
 * DefaultPPT.aroundClick. handleClick reads the adapter and the position through its listener
 * argument rather than through this.
 */
package com.brivazo.trade.order.buyer.list.adapter;

import android.view.View;

import com.brivazo.aop.DefaultPPT;
import com.brivazo.utils.MGVegetaGlass;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/** default */class CardClickListener implements View.OnClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0;
    final OrderListAdapter adapter;
    final int position;

    static
    {
        CardClickListener.initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("MGOrderAdapter.java", CardClickListener.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.brivazo.trade.order.buyer.list.adapter.MGOrderAdapter$4", "android.view.View", "v", "", "void"), 425);
    }

    CardClickListener(final OrderListAdapter adapter, final int position) {
        this.adapter = adapter;
        this.position = position;
    }

    static final void handleClick(CardClickListener listener, android.view.View view, JoinPoint joinPoint) {
        // With no callback registered, the tap does nothing at all, and the event is not logged
        // either.
        if(listener.adapter.actionCallback != null) {
            MGVegetaGlass.instance().event("0x17000017");
            listener.adapter.actionCallback.onDetailClick(listener.position);
        }

    }

    @Override
    public void onClick(android.view.View view) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
        DefaultPPT.aspectOf().beforeClick(joinPoint);
        DefaultPPT ppt = DefaultPPT.aspectOf();
        Object[] args = new Object[]{this, view, joinPoint};
        ppt.aroundClick(new TabClickClosure4(args).linkClosureAndJoinPoint(69648));

    }
}
