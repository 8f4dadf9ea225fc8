/*
 * Handles the secondary button on an order card, which getView shows as the logistics button for
 * shipped orders, by passing the card's position to onLogisticsClick. The order and position are
 * captured at bind time. Clicks go through DefaultPPT.beforeClick and then aroundClick, using a
 * TabClickClosure3 that holds the listener, the view and a join point built from the static part
 * set up at class load.
 */
package com.brivazo.trade.order.buyer.list.adapter;

import android.view.View;

import com.brivazo.aop.DefaultPPT;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.list.BuyerOrderListData;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/** default */class SecondaryActionListener implements View.OnClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0;
    final BuyerOrderListData order;
    final int position;
    final OrderListAdapter adapter;

    static
    {
        SecondaryActionListener.initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("MGOrderAdapter.java", SecondaryActionListener.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.brivazo.trade.order.buyer.list.adapter.MGOrderAdapter$3", "android.view.View", "v", "", "void"), 414);
    }

    SecondaryActionListener(final OrderListAdapter adapter, final BuyerOrderListData order, final int position) {
        this.adapter = adapter;
        this.order = order;
        this.position = position;
    }

    static final void handleClick(SecondaryActionListener listener, View view, JoinPoint joinPoint) {
        // The status is checked again here, so only an ORDER_SHIPPED order with a callback set
        // reaches onLogisticsClick; a null status would throw from equals.
        if(listener.adapter.actionCallback != null && listener.order.getOrderStatus().equals("ORDER_SHIPPED")) {
            listener.adapter.actionCallback.onLogisticsClick(listener.position);
        }

    }

    @Override
    public void onClick(android.view.View view) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
        DefaultPPT.aspectOf().beforeClick(joinPoint);
        DefaultPPT ppt = DefaultPPT.aspectOf();
        Object[] args = new Object[]{this, view, joinPoint};
        ppt.aroundClick(new TabClickClosure3(args).linkClosureAndJoinPoint(69648));

    }
}
