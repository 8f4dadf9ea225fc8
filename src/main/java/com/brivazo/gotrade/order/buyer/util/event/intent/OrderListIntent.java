/*
 * Adds nothing to Intent; the constructor just passes the action string to it.
 */
package com.brivazo.gotrade.order.buyer.util.event.intent;

import android.content.Intent;

/**
 * Description：订单列表的Action
 */
public class OrderListIntent extends Intent {
    public OrderListIntent(String action) {
        super(action);
    }
}
