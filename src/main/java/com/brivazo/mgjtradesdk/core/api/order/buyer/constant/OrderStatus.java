/*
 * Defines string codes for the order lifecycle states (created, cancelled, paid, shipped,
 * received, completed and closed) plus a separate native order bill marker.
 */
package com.brivazo.mgjtradesdk.core.api.order.buyer.constant;

public class OrderStatus
{
    public static final String statusCreated = "ORDER_CREATED";

    public static final String statusCancelled = "ORDER_CANCELLED";

    public static final String statusPaid = "ORDER_PAID";

    public static final String statusShipped = "ORDER_SHIPPED";

    public static final String statusReceived = "ORDER_RECEIVED";

    public static final String statusCompleted = "ORDER_COMPLETED";

    public static final String statusClosed = "ORDER_CLOSED";

    public static final String nativeOrderBill = "NATIVE_ORDER_BILL";
}
