/*
 * An Intent subclass that only forwards the given action string to Intent.
 */
package com.brivazo.gotrade.order.buyer.util.event.intent;

import android.content.Intent;

public class CreateOrderIntent extends Intent {
    public CreateOrderIntent(String action) {
        super(action);
    }
}
