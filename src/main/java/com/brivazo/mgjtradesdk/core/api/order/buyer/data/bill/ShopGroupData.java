/*
 * One shop's part of a bill. It holds the shop name, logo and escaped ids, the buyer's comment,
 * the offered and selected promotions, tags and the sku groups bought there. It also has the
 * delivery options with the selected one, a tariff, an optional stage and the shop's total price.
 * List getters create an empty list on first call and return the live field. Object and string
 * getters return null when the data lacks them.
 */
package com.brivazo.mgjtradesdk.core.api.order.buyer.data.bill;

import java.util.ArrayList;
import java.util.List;

public class ShopGroupData {
    private List<PromotionListData> promotionList;
    private String buyerComment;
    private String sellerUserIdEsc;
    private List<TagListData> tagList;
    private String shopIdEsc;
    private String shopName;
    private String shopLogoUrl;
    private Tariff tariff;
    private List<PromotionListData> selectedPromotionList;
    private List<SkuGroupData> skuGroupList;
    private List<LogisticsData> logisticsList;
    private LogisticsData selectedLogistics;
    private OrderStage stage;

    public OrderStage getStage() {
        return stage;
    }
    /**
     * Shop total as an int, zero when unset.
     */
    public int totalPrice;

    /**
     * Null when no option is selected. Nothing here ties it to an entry of getLogisticsList.
     */
    public LogisticsData getSelectedLogistics() {
        return selectedLogistics;
    }

    public List<LogisticsData> getLogisticsList() {
        if (logisticsList == null) {
            logisticsList = new ArrayList();
        }
        return logisticsList;
    }

    public List<SkuGroupData> getSkuGroupList() {
        if (skuGroupList == null) {
            skuGroupList = new ArrayList();
        }
        return skuGroupList;
    }

    public List<PromotionListData> getSelectedPromotionList() {
        if (selectedPromotionList == null) {
            selectedPromotionList = new ArrayList();
        }
        return selectedPromotionList;
    }

    public Tariff getTariff() {
        return tariff;
    }

    public String getShopLogoUrl() {
        return shopLogoUrl;
    }

    public String getShopName() {
        return shopName;
    }

    public String getShopIdEsc() {
        return shopIdEsc;
    }

    public List<TagListData> getTagList() {
        if (tagList == null) {
            tagList = new ArrayList();
        }
        return tagList;
    }

    public String getSellerUserIdEsc() {
        return sellerUserIdEsc;
    }

    public String getBuyerComment() {
        return buyerComment;
    }

    public List<PromotionListData> getPromotionList() {
        if (promotionList == null) {
            promotionList = new ArrayList();
        }
        return promotionList;
    }

    /**
     * Current and original amounts are longs with a description text. Both default to zero, so a
     * tariff without values reads as zero rather than absent.
     */
    public static class Tariff {
        public long currentTariff;
        public long originTariff;
        private String desc;

        public String getDesc() {
            return desc;
        }
    }
}
