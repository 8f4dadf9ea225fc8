/*
 * One payment entry, identified only by a read-only id string.
 */
package com.brivazo.mgjtradesdk.core.api.order.buyer.data;

public class PaymentItem {
    private String id;

    public String getId() {
        return id;
    }
}
