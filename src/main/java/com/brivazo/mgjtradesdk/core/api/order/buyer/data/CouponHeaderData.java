/*
 * Header texts for a coupon section: a title, an info line and a discount.
 */
package com.brivazo.mgjtradesdk.core.api.order.buyer.data;

public class CouponHeaderData {
    public String title;
    public String info;
    public String discount;
}
