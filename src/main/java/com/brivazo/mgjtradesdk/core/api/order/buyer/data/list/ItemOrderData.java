/*
 * Holds one item line of a shop order: title, picture, SKU text, promotion info and the operations
 * allowed on it. Price, now-price and count are public fields read directly.
 */
package com.brivazo.mgjtradesdk.core.api.order.buyer.data.list;

import java.util.ArrayList;
import java.util.List;

public class ItemOrderData {
    private ItemPromotionInfo itemPromotionInfo;
    private String itemOrderIdEsc;
    private List<OrderOperationData> itemOrderOperations;
    private String skuAttributes;
    private String title;
    private String imgUrl;
    private String itemIdEsc;

    public String getItemIdEsc() {
        return itemIdEsc;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getSkuAttributes() {
        return skuAttributes;
    }
    /**
     * Prices are plain longs whose unit is not set in this class; these three fields have no
     * getters, unlike the rest.
     */
    public long price;
    public long nowPrice;
    public long number;

    public List<OrderOperationData> getItemOrderOperations() {
        // An absent list becomes an empty one kept on the object, so operation lookups always get
        // a list rather than null.
        if (itemOrderOperations == null) {
            itemOrderOperations = new ArrayList();
        }
        return itemOrderOperations;
    }

    public String getItemOrderIdEsc() {
        return itemOrderIdEsc;
    }

    public ItemPromotionInfo getItemPromotionInfo() {
        return itemPromotionInfo;
    }

    /**
     * Promotion detail of the item; only its red packet description is held.
     */
    public static class ItemPromotionInfo {
        private String redPacketDesc;

        public String getRedPacketDesc() {
            return redPacketDesc;
        }
    }
}
