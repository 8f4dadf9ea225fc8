package com.brivazo.login.coreapi.data;

/**
 * Whether a coupon waits for the new user, and the page that hands it out.
 */
public class CouponCheckData {
    public boolean isSendCoupon;
    public String link;
}
