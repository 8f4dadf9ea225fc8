package com.brivazo.mgjtradesdk.core.api.cart.data;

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
        private ShopRelatedTagBlock shopMarketTypes;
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
            if (shopInfo == null) {
                shopInfo = new ShopInfo();
            }
            return shopInfo;
        }

        public ShopRelatedTagBlock getShopMarketTypes() {
            return shopMarketTypes;
        }

        public PromotionRelatedTagBlock getListPromotion() {
            return listPromotion;
        }

        public ArrayList<CartItem> getSkus() {
            if (skus == null) {
                skus = new ArrayList<CartItem>();
            }
            return skus;
        }

        public void setSkus(ArrayList skus) {
            this.skus = skus;
        }
    }

    public static class ShopInfo {
        public boolean isExcellentShop;
    }

    public static class CartItem {
        public int number;
        public String lastUpdateTime;
        public List<Tag> remindRelatedTagList;
        private String stockId;
        private String itemId;
        private String title;
        private String img;
        private String skuDesc;
        private String ptp;
        private String clientUrl;
        private String eventItemIco;
        private String lockInfo;
        private int lockType = -1;
        private boolean isLock;
        private int stock;
        private int nowPrice;
        private int originalPrice;

        public String getStockId() {
            return stockId;
        }

        public String getItemId() {
            return itemId;
        }

        public String getTitle() {
            return title;
        }

        public String getImg() {
            return img;
        }

        public String getSkuDesc() {
            return skuDesc;
        }

        public String getPtp() {
            return ptp;
        }

        public String getClientUrl() {
            return clientUrl;
        }

        public String getEventItemIco() {
            return eventItemIco;
        }

        public String getLockInfo() {
            return lockInfo;
        }

        public int getLockType() {
            return lockType;
        }

        public boolean isLock() {
            return isLock;
        }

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

    public static class ShopRelatedTagBlock {
        public Tag globleCouponTag;
    }

    public static class PromotionRelatedTagBlock {
        public Tag reachReduceTag;
        public Tag itemCountOverReduceTag;
        public Tag packageSaleTag;
    }
}
