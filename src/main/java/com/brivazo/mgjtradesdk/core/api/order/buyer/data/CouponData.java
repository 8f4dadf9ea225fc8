/*
 * Read-only view of one coupon. It holds the shop's id and name, a discount with its currency, and
 * a numeric status. It also has display texts for the title, amount, info and start and end times,
 * and a boolean timePrivi flag. There are no setters and no constructor, so fields stay at their
 * defaults until something writes them directly.
 */
package com.brivazo.mgjtradesdk.core.api.order.buyer.data;

public class CouponData {
    private String shopId;
    private String discount;
    private String currency;
    private String info;
    private String shopName;
    private int status;
    private boolean timePrivi;
    private String desc;
    private String endTimeDesc;
    private String startTimeDesc;
    private String amountDesc;
    private String title;

    public String getTitle() {
        return title;
    }

    public String getAmountDesc() {
        return amountDesc;
    }

    public String getStartTimeDesc() {
        return startTimeDesc;
    }

    public String getEndTimeDesc() {
        return endTimeDesc;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Named with get rather than is. Returns false when the field was never set.
     */
    public boolean getTimePrivi() {
        return timePrivi;
    }

    /**
     * Returns 0 when the status was never set.
     */
    public int getStatus() {
        return status;
    }

    public String getShopName() {
        return shopName;
    }

    public String getInfo() {
        return info;
    }

    public String getCurrency() {
        return currency;
    }

    public String getDiscount() {
        return discount;
    }

    public String getShopId() {
        return shopId;
    }
}
