/*
 * A promotion's key and its description, both read-only and null until filled directly.
 */
package com.brivazo.mgjtradesdk.core.api.order.buyer.data.bill;

public class PromotionListData {
    private String promotionKey;
    private String promotionDesc;

    public String getPromotionDesc() {
        return promotionDesc;
    }

    public String getPromotionKey() {
        return promotionKey;
    }
}
