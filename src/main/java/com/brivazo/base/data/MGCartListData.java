/*
 * Holds the cart list answer: shops with their SKUs, promotion lines and market-type pictures,
 * plus a Result with the cart count and event texts. The getters of result, skus and promotion
 * lines create an empty value on first read, so they never return null. getShopMarketTypes,
 * getListPromotion and getFloatLayer can return null. Result's getList gives a fresh empty list
 * and getTopBanner gives null.
 */
package com.brivazo.base.data;

import java.util.ArrayList;
import java.util.List;

import com.bellano.model.MGBaseData;

public class MGCartListData extends MGBaseData {
    private Result result;

    /**
     * An answer without a result reads as an empty one, whose fields keep their defaults (0,
     * null).
     */
    public Result getResult() {
        if (result == null) {
            result = new Result();
        }
        return result;
    }

    /**
     * One shop in the cart: its id, name, seller user id and the SKUs bought from it.
     */
    public static class MGCartItemData {
        /** The shop's promotion lines. */
        public static class ListPromotion {
            private List<String> list;

            public List<String> getList() {
                if (list == null) {
                    list = new ArrayList<String>();
                }
                return list;
            }
        }

        // not named "skus": the cart's own item type (GoCartItemData) parses its skus under that name
        private List<SkuData> skuList;

        /**
         * An absent list becomes an empty one that is stored, so adding to the returned list
         * changes this shop.
         */
        public List<SkuData> getSkus() {
            if (skuList == null) {
                skuList = new ArrayList<SkuData>();
            }
            return skuList;
        }

        /**
         * Keeps the given list as is; if it is null, the next getSkus replaces it with an empty
         * list.
         */
        public void setSkus(List<SkuData> skus) {
            this.skuList = skus;
        }

        private String shopId;
        private String shopName;
        /**
         * The seller's user id, which CoudanReqParams sends as each item's uid.
         */
        private String userId;
        private String promotion;
        private String shopDiscount;
        public String shopUrl;
        private List<Image> shopMarketTypes;
        private ListPromotion listPromotion;

        public String getShopId() {
            return shopId;
        }

        public void setShopId(String shopId) {
            this.shopId = shopId;
        }

        public String getShopName() {
            return shopName;
        }

        public void setShopName(String shopName) {
            this.shopName = shopName;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getPromotion() {
            return promotion;
        }

        public void setPromotion(String promotion) {
            this.promotion = promotion;
        }

        public String getShopDiscount() {
            return shopDiscount;
        }

        public void setShopDiscount(String shopDiscount) {
            this.shopDiscount = shopDiscount;
        }

        /**
         * May return null, unlike getSkus and ListPromotion.getList.
         */
        public List<Image> getShopMarketTypes() {
            return shopMarketTypes;
        }

        public ListPromotion getListPromotion() {
            return listPromotion;
        }
    }

    /**
     * The cart list: its shops, the count and the page's event texts. The list and the top banner
     * are read through the subclass that the cart parses into (it keeps them under these names).
     */
    public static class Result {
        public int cCartCount;
        public int couDanReqInterval;
        private FloatLayer floatLayer;
        private String eventTopTitle;
        private String bottomEventTxt;
        private String bottomEventImg;
        private long bottomEventTime;

        /**
         * A new empty list on every call, so adding to it changes nothing stored here.
         */
        public List<MGCartItemData> getList() {
            return new ArrayList<MGCartItemData>();
        }

        public TopBanner getTopBanner() {
            return null;
        }

        public FloatLayer getFloatLayer() {
            return floatLayer;
        }

        public String getEventTopTitle() {
            return eventTopTitle;
        }

        public String getBottomEventTxt() {
            return bottomEventTxt;
        }

        public String getBottomEventImg() {
            return bottomEventImg;
        }

        public long getBottomEventTime() {
            return bottomEventTime;
        }
    }
}
