/*
 * An Intent subclass whose constructor only hands its action string to Intent.
 */
package com.brivazo.gotrade.order.buyer.util.event.intent;

import android.content.Intent;

public class RefreshOrderListIntent extends Intent {
    public RefreshOrderListIntent(String action) {
        super(action);
    }
}
