/*
 * Models the cart list: a list of shops, each holding its skus as CartItem, plus the cart count
 * and the coudan flag. getList, getShopInfo and getSkus create empty values on first read, so
 * callers can walk shops and skus without null checks; shopMarketTypes and listPromotion have no
 * such default and may be null. CartItem reuses the stock, number and lockType fields it inherits
 * from SkuData through its own getters.
 */
package com.brivazo.mgjtradesdk.core.api.cart.data;

import com.brivazo.base.data.Image;
import com.brivazo.base.data.MGCartListData;
import com.brivazo.base.data.SkuData;

import java.util.ArrayList;
import java.util.List;

/**
 * The cart list: its shops, each with its skus.
 */
public class MGNCartListData {
    private List<ShopItem> list;
    private int cCartCount;
    private int coudanOpen;

    public List<ShopItem> getList() {
        if (list == null) {
            list = new ArrayList<ShopItem>();
        }
        return list;
    }

    /**
     * Returns 0 when the answer carried no count.
     */
    public int cCartCount() {
        return cCartCount;
    }

    /** 1: the coudan offer is open. */
    public int isCoudanOpen() {
        return coudanOpen;
    }

    public static class ShopItem {
        private String shopId;
        private String shopName;
        private String shopUrl;
        private String userId;
        private boolean isAbroadBshop;
        private ShopInfo shopInfo;
        private List<Image> shopMarketTypes;
        private PromotionRelatedTagBlock listPromotion;
        private ArrayList<CartItem> skus;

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

        public String getShopUrl() {
            return shopUrl;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public boolean isAbroadBshop() {
            return isAbroadBshop;
        }

        public void setAbroadBshop(boolean abroadBshop) {
            isAbroadBshop = abroadBshop;
        }

        public ShopInfo getShopInfo() {
            // Creates an empty ShopInfo on first read, so isExcellentShop then reads false.
            if (shopInfo == null) {
                shopInfo = new ShopInfo();
            }
            return shopInfo;
        }

        public List<Image> getShopMarketTypes() {
            return shopMarketTypes;
        }

        public PromotionRelatedTagBlock getListPromotion() {
            return listPromotion;
        }

        /**
         * The list returned is the field itself, so items a caller adds stay on the shop.
         */
        public ArrayList<CartItem> getSkus() {
            if (skus == null) {
                skus = new ArrayList<CartItem>();
            }
            return skus;
        }

        /**
         * Accepts a raw ArrayList and stores it as the shop's skus, which getSkus returns as a
         * list of CartItem.
         */
        public void setSkus(ArrayList skus) {
            this.skus = skus;
        }
    }

    public static class ShopInfo {
        public boolean isExcellentShop;
    }

    /**
     * A sku of the cart: the sku (its stock id, count, stock, texts, picture and lock) with the
     * cart's own members, so that the cart's list holds it where a sku is held.
     */
    public static class CartItem extends SkuData {
        public String lastUpdateTime;
        public List<Tag> remindRelatedTagList;
        private String itemId;
        /**
         * isLock is separate from the inherited lockType; each has its own getter.
         */
        private boolean isLock;
        /**
         * Prices are whole cents, so 1990 stands for 19.90.
         */
        private int nowPrice;
        private int originalPrice;

        /**
         * Starts lockType at -1, so a CartItem whose lockType is never set reads -1 rather than 0.
         */
        public CartItem() {
            lockType = -1;
        }

        public String getItemId() {
            return itemId;
        }

        public int getLockType() {
            return lockType;
        }

        public boolean isLock() {
            return isLock;
        }

        /**
         * stock and number are inherited SkuData fields; these getters only expose them.
         */
        public int getStock() {
            return stock;
        }

        public int getNumber() {
            return number;
        }

        /** In cents. */
        public int getNowPrice() {
            return nowPrice;
        }

        /** In cents. */
        public int getOriginalPrice() {
            return originalPrice;
        }
    }

    public static class Tag {
        public String text;
        public String image;
    }

    /** The shop's promotion tags, held where the cart's shop holds its promotion lines. */
    public static class PromotionRelatedTagBlock extends MGCartListData.MGCartItemData.ListPromotion {
        public Tag reachReduceTag;
        public Tag itemCountOverReduceTag;
        public Tag packageSaleTag;
    }
}
