/*
 * Bundles the four arguments of a coupon list request. The constructor takes them in the order
 * status, order type, market type, order id, and the fields stay public and mutable afterwards.
 */
package com.brivazo.mgjtradesdk.core.api.order.buyer.data;

/**
 * The parameters of the coupon list call (mwp.ford.getMyCouponList).
 */
public class CouponParam {
    public int status;
    public int orderType;
    public String marketType;
    public String orderId;

    public CouponParam(int status, int orderType, String marketType, String orderId) {
        this.status = status;
        this.orderType = orderType;
        this.marketType = marketType;
        this.orderId = orderId;
    }
}
