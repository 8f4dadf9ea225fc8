package com.brivazo.mgjtradesdk.core.api.order.buyer.data.list;

/**
 * An operation that the server allows on an order, e.g. opt_rate_order, with its button text.
 */
public class OrderOperationData {
    public String operationKey;
    public String operationText;
    public String operationStatus;
}
