/*
 * Handles the primary button on an order card by mapping the order's status to one
 * OrderActionCallback method, called with the card's position. The order and position are captured
 * when getView binds the card. Clicks go through DefaultPPT.beforeClick, then
 * DefaultPPT.aroundClick with a TabClickClosure2 that wraps the listener, the view and a join
 * point built from the static part created at class load.
 */
package com.brivazo.trade.order.buyer.list.adapter;

import android.view.View;

import com.brivazo.aop.DefaultPPT;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.list.BuyerOrderListData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.util.OrderOperationUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/** default */class OrderActionListener implements View.OnClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0;
    final BuyerOrderListData order;
    final int position;
    final OrderListAdapter adapter;


    static
    {
        OrderActionListener.initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("MGOrderAdapter.java", OrderActionListener.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.brivazo.trade.order.buyer.list.adapter.MGOrderAdapter$2", "android.view.View", "v", "", "void"), 382);
    }

    OrderActionListener(final OrderListAdapter adapter, final BuyerOrderListData order, final int position) {
        this.adapter = adapter;
        this.order = order;
        this.position = position;
    }

    static final void handleClick(final OrderActionListener listener, android.view.View view, JoinPoint joinPoint) {
        // Nothing happens until the host has registered a callback through setActionCallback.
        if(listener.adapter.actionCallback != null) {
            // Uses the status of the order object captured at bind time; statuses without a case
            // are ignored. A null status would throw NullPointerException, because a switch on a
            // String calls hashCode on it.
            switch(listener.order.getOrderStatus()) {
            case "ORDER_CREATED":
                listener.adapter.actionCallback.onPayClick(listener.position);
                break;
            case "ORDER_PAID":
                listener.adapter.actionCallback.onRemindShip(listener.position);
                break;
            case "ORDER_SHIPPED":
                listener.adapter.actionCallback.check(listener.position);
                break;
            case "ORDER_COMPLETED":
                // A first rating takes precedence: onRate gets true when opt_rate_order is offered
                // and false for opt_append_rate_order. If neither operation is present, no call is
                // made.
                if(OrderOperationUtils.hasOperation("opt_rate_order", listener.order.getShopOrderOperations())) {
                    listener.adapter.actionCallback.onRate(listener.position, true);
                } else if(OrderOperationUtils.hasOperation("opt_append_rate_order", listener.order.getShopOrderOperations())) {
                    listener.adapter.actionCallback.onRate(listener.position, false);
                }
                break;
            default:
                break;
            }
        }

    }

    @Override
    public void onClick(android.view.View view) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
        DefaultPPT.aspectOf().beforeClick(joinPoint);
        DefaultPPT ppt = DefaultPPT.aspectOf();
        Object[] args = new Object[]{this, view, joinPoint};
        ppt.aroundClick(new TabClickClosure2(args).linkClosureAndJoinPoint(69648));

    }
}
