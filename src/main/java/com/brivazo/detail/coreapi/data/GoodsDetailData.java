package com.brivazo.detail.coreapi.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The goods detail as the detail screens show it: the goods (its title, prices, pictures and
 * state), its shop and its SKUs.
 */
public class GoodsDetailData {
    private ItemInfo itemInfo;
    private ShopInfo shopInfo;
    private DetailSkuData skuInfo;

    public ItemInfo getItemInfo() {
        if (itemInfo == null) {
            itemInfo = new ItemInfo();
        }
        return itemInfo;
    }

    public ShopInfo getShopInfo() {
        return shopInfo;
    }

    public DetailSkuData getSkuInfo() {
        return skuInfo;
    }

    public void setSkuInfo(DetailSkuData skuInfo) {
        this.skuInfo = skuInfo;
    }

    /** The goods: prices are the texts shown, with their currency. */
    public static class ItemInfo {
        public String iid;
        public String title;
        public String desc;
        public String price;
        public String oldPrice;
        public String discount;
        public String discountBgColor;
        public String discountDesc;
        public String imUrl;
        public boolean isFaved;
        public int cFaved;
        public int saleType;
        public int state;
        public boolean isSelf;
        private List<DetailTopImage> topImages;

        public List<DetailTopImage> getTopImages() {
            if (topImages == null) {
                topImages = new ArrayList<DetailTopImage>();
            }
            return topImages;
        }
    }

    /** The shop of the goods: its page, its counts of fans and sales, its scores and services. */
    public static class ShopInfo {
        public String shopId;
        public String userId;
        public String name;
        public String shopLogo;
        public String shopUrl;
        public String allGoodsUrl;
        public int cFans;
        public int cSells;
        public boolean isMarked;
        private List<Score> score;
        private List<ShopService> services;

        public List<Score> getScore() {
            if (score == null) {
                score = new ArrayList<Score>();
            }
            return score;
        }

        public List<ShopService> getServices() {
            if (services == null) {
                services = new ArrayList<ShopService>();
            }
            return services;
        }

        public static class Score {
            public String name;
            public String score;
        }
    }

    public static class ShopService {
        public String name;
        public String icon;
    }
}
