/*
 * Builds the request for initializing a bill as a three-level tree. The top level holds address,
 * channel, order source, modou, referral and stage-payment fields, plus one Shops entry per shop.
 * Each Shops entry holds its Skus entries with their quantities, along with a logistics code and a
 * comment. All three levels accept promotion keys and string extensions, and the top level and
 * Shops also take one standalone promotion key. Every collection starts null and is created on its
 * first add or get, so a level never touched sends no list or map. Callers fill the tree by taking
 * the live shop list, adding Shops, then adding Skus to each shop's list.
 */
package com.brivazo.mgjtradesdk.core.api.order.buyer.data.bill;

import java.util.Map;
import java.util.HashMap;
import java.util.ArrayList;
import java.util.List;

public class BillInitReqParams {
    private Map<String, String> extensions;

    public static class Shops {
        private Map<String, String> extensions;

        /**
         * A repeated key replaces its earlier value, since the HashMap keeps one value per key.
         */
        public void addExtension(String key, String value) {
            if (extensions == null) {
                extensions = new HashMap<String, String>();
            }
            extensions.put(key, value);
        }

        public List<Skus> createOrderSkuGroupReqDTOList;
        public String logisticsCode;
        private List<String> promotionKeys;
        private String onlyPromotionKey;

        /**
         * Keys are appended in call order and duplicates are kept. Adding "a" twice gives a list
         * of two entries.
         */
        public void addPromotionKey(String key) {
            if (promotionKeys == null) {
                promotionKeys = new ArrayList<String>();
            }
            promotionKeys.add(key);
        }

        /**
         * Kept apart from the promotionKeys list; setting it leaves that list unchanged.
         */
        public void setOnlyPromotionKey(String onlyPromotionKey) {
            this.onlyPromotionKey = onlyPromotionKey;
        }

        /**
         * Returns the live list, so Skus added to it belong to this shop. If the public field was
         * assigned directly, that list is returned instead.
         */
        public List<Skus> getCreateOrderSkuGroupReqDTOList() {
            if (createOrderSkuGroupReqDTOList == null) {
                createOrderSkuGroupReqDTOList = new ArrayList();
            }
            return createOrderSkuGroupReqDTOList;
        }
        public String comment;
    }

    public static class Skus {
        private Map<String, String> extensions;

        public void addExtension(String key, String value) {
            if (extensions == null) {
                extensions = new HashMap<String, String>();
            }
            extensions.put(key, value);
        }

        private List<String> promotionKeys;
        public String skuId;
        /**
         * Item count for this sku, 0 when never set.
         */
        public int quantity;

        public void addPromotionKey(String key) {
            if (promotionKeys == null) {
                promotionKeys = new ArrayList<String>();
            }
            promotionKeys.add(key);
        }
    }
    private String onlyPromotionKey;
    private List<String> promotionKeys;

    public void addPromotionKey(String key) {
        if (promotionKeys == null) {
            promotionKeys = new ArrayList<String>();
        }
        promotionKeys.add(key);
    }
    /**
     * Order source as an int, 0 when not set.
     */
    public int orderFrom;
    public String channel;
    /**
     * Modou to spend, as a long; 0 means none was given.
     */
    public long modouInUse;

    public void addExtension(String key, String value) {
        if (extensions == null) {
            extensions = new HashMap<String, String>();
        }
        extensions.put(key, value);
    }
    public List<Shops> createOrderShopGroupReqDTOList;
    public long addressId;
    public String refererURL;
    public String ptpCnt;
    public String ptpURL;
    public String ptpRef;
    public boolean isRepayStage;

    /**
     * Creates the shop list on first call and returns the live field, so Shops added to it become
     * part of this request.
     */
    public List<Shops> getCreateOrderShopGroupReqDTOList() {
        if (createOrderShopGroupReqDTOList == null) {
            createOrderShopGroupReqDTOList = new ArrayList();
        }
        return createOrderShopGroupReqDTOList;
    }

    public void setOnlyPromotionKey(String onlyPromotionKey) {
        this.onlyPromotionKey = onlyPromotionKey;
    }
}
