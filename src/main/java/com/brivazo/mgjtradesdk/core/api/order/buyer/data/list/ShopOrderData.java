/*
 * One shop's part of a buyer order: its items, shop, prices, promotions, tags, remarks and times.
 * getItemOrders and getPromotionDescList create their lists empty when absent. Tags are only
 * checked through hasOrderTag, which treats a missing tag list as having no tags. Money and time
 * values are public long fields. The nested ShopInfo, PriceInfo and PromotionInfo hold the shop,
 * the price split and the promotion texts.
 */
package com.brivazo.mgjtradesdk.core.api.order.buyer.data.list;

import java.util.ArrayList;
import java.util.List;

public class ShopOrderData {
    private List<String> orderTags;
    private String shopOrderPriceRemark;
    private String buyerComment;
    private PromotionInfo shopOrderPromotionInfo;
    private String orderStatus;
    private String shipExpressNameRemark;
    private PriceInfo priceInfo;
    private ShopInfo shopInfo;
    private List<ItemOrderData> itemOrders;
    public long expiredTime;

    public List<ItemOrderData> getItemOrders() {
        // An absent item list becomes a kept empty one, so loops over items need no null check.
        if (itemOrders == null) {
            itemOrders = new ArrayList();
        }
        return itemOrders;
    }

    public ShopInfo getShopInfo() {
        return shopInfo;
    }

    public boolean hasOrderTag(String tag) {
        // False when the server sent no tags; otherwise a match by equals through List.contains.
        return orderTags != null && orderTags.contains(tag);
    }

    public PriceInfo getPriceInfo() {
        return priceInfo;
    }

    public String getShipExpressNameRemark() {
        return shipExpressNameRemark;
    }
    public long shopOrderPrice;
    public String shopOrderId;

    public String getOrderStatus() {
        return orderStatus;
    }
    public long created;
    public long payTime;

    public PromotionInfo getShopOrderPromotionInfo() {
        return shopOrderPromotionInfo;
    }

    public String getBuyerComment() {
        return buyerComment;
    }

    public String getShopOrderPriceRemark() {
        return shopOrderPriceRemark;
    }

    public static class ShopInfo {
        private String shopLogoUrl;
        private String shopIdEsc;

        public String getShopIdEsc() {
            return shopIdEsc;
        }

        public String getShopLogoUrl() {
            return shopLogoUrl;
        }
        private String shopName;

        public String getShopName() {
            return shopName;
        }
    }

    /**
     * Price split of the shop order into goods, shipping and tariff, each given as an original and
     * a current value.
     */
    public static class PriceInfo {
        public long currentPrice;
        public long originalPrice;
        public long originalShipExpense;
        public long originalTariff;
        public long currentTariff;
        public long currentShipExpense;
    }

    public static class PromotionInfo {
        private List<String> promotionDescList;

        public List<String> getPromotionDescList() {
            // Same lazy rule as the other lists: null becomes a kept empty list.
            if (promotionDescList == null) {
                promotionDescList = new ArrayList<String>();
            }
            return promotionDescList;
        }
    }
    private String shopOrderIdEsc;

    public String getShopOrderIdEsc() {
        return shopOrderIdEsc;
    }
}
