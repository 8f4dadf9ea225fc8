/*
 * Holds a goods detail as the detail screens read it, with each part in a nested type. Most
 * getters create and keep an empty object or list the first time they find their field null.
 * Screens can therefore read nested values without null checks, and edits to the returned object
 * stay in this detail. getEsi, getEventInfo, getPreSale, getCollcationSet, getItemParams,
 * getShopInfo, getSkuInfo and the public groupBuying field can still give null. Only eventInfo,
 * floatLayer, recommend and skuInfo have setters; the other private fields have none here.
 */
package com.brivazo.detail.coreapi.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The goods detail as the detail screens show it: the goods (its title, prices, pictures and
 * state), its shop and its SKUs, its event and presale, promotions, market area, tags, rates,
 * matching sets, description pictures and parameters, and the recommendations added later.
 */
public class GoodsDetailData {
    /**
     * Read through getItemInfo, which gives an empty ItemInfo in place of null.
     */
    private ItemInfo itemInfo;
    private ShopInfo shopInfo;
    private DetailSkuData skuInfo;
    /** Parts of the detail answered apart (price, state, SKUs, event), as JSON of an ESIData. */
    private String esi;
    /**
     * Public with no getter, and nothing here fills it, so readers must check it for null.
     */
    public GroupBuyData groupBuying;
    private EventInfo eventInfo;
    private FloatLayer floatLayer;
    private ArrayList<GoodsTagData> itemTags;
    private MarketArea martArea;
    private PreSale preSale;
    private Promotion promotions;
    private ProductRate rate;
    private Topbar topbar;
    /**
     * Stays null when absent, since its getter does not fill it.
     */
    private List<MatchGoodsInfo> collcationSet;
    private List<String> columns;
    private List<RecommendItem> recommend;
    private GoodsDetailImage detailInfo;
    private GoodsParamsData itemParams;
    /** The top pictures with their sizes and tags, as the older detail (MGDetailActivity) reads them. */
    private List<DetailTopImage> topImages;

    /**
     * On the first call with a null field, an empty list is stored and returned, so items added to
     * the result stay in this detail and later calls return that same list.
     */
    public List<DetailTopImage> getTopImages() {
        if (topImages == null) {
            topImages = new ArrayList<DetailTopImage>();
        }
        return topImages;
    }

    /**
     * Returns the raw JSON text, or null; nothing here parses it into an ESIData.
     */
    public String getEsi() {
        return esi;
    }

    public EventInfo getEventInfo() {
        return eventInfo;
    }

    public void setEventInfo(EventInfo eventInfo) {
        this.eventInfo = eventInfo;
    }

    /**
     * The empty FloatLayer made here has type 0 and isShow false, so it matches none of the three
     * FLOATLAYER_TYPE values.
     */
    public FloatLayer getFloatLayer() {
        if (floatLayer == null) {
            floatLayer = new FloatLayer();
        }
        return floatLayer;
    }

    /**
     * Setting null is allowed: the next getFloatLayer call replaces it with a fresh empty layer.
     */
    public void setFloatLayer(FloatLayer floatLayer) {
        this.floatLayer = floatLayer;
    }

    public ArrayList<GoodsTagData> getItemTags() {
        if (itemTags == null) {
            itemTags = new ArrayList<GoodsTagData>();
        }
        return itemTags;
    }

    public MarketArea getMartArea() {
        if (martArea == null) {
            martArea = new MarketArea();
        }
        return martArea;
    }

    /**
     * Null when the goods has no presale, so callers must check before reading its fields.
     */
    public PreSale getPreSale() {
        return preSale;
    }

    public Promotion getPromotions() {
        if (promotions == null) {
            promotions = new Promotion();
        }
        return promotions;
    }

    public ProductRate getRate() {
        if (rate == null) {
            rate = new ProductRate();
        }
        return rate;
    }

    public Topbar getTopbar() {
        if (topbar == null) {
            topbar = new Topbar();
        }
        return topbar;
    }

    /**
     * May return null, unlike getColumns and getRecommend.
     */
    public List<MatchGoodsInfo> getCollcationSet() {
        return collcationSet;
    }

    public List<String> getColumns() {
        if (columns == null) {
            columns = new ArrayList<String>();
        }
        return columns;
    }

    public List<RecommendItem> getRecommend() {
        if (recommend == null) {
            recommend = new ArrayList<RecommendItem>();
        }
        return recommend;
    }

    /**
     * A null argument is later replaced by an empty list on the next getRecommend call.
     */
    public void setRecommend(List<RecommendItem> recommend) {
        this.recommend = recommend;
    }

    /**
     * Gives an empty GoodsDetailImage (null desc, empty group list) in place of null.
     */
    public GoodsDetailImage getDetailInfo() {
        if (detailInfo == null) {
            detailInfo = new GoodsDetailImage();
        }
        return detailInfo;
    }

    /**
     * Can return null, even though GoodsParamsData's own getters fill their parts.
     */
    public GoodsParamsData getItemParams() {
        return itemParams;
    }

    public ItemInfo getItemInfo() {
        if (itemInfo == null) {
            itemInfo = new ItemInfo();
        }
        return itemInfo;
    }

    /**
     * Can return null; there is no empty ShopInfo fallback.
     */
    public ShopInfo getShopInfo() {
        return shopInfo;
    }

    /**
     * Can return null until set, since the getter does not fill it.
     */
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
        public boolean canEdit;
        /** Whether the older detail shows its add-to-cart event tip. */
        public boolean event11AddCartTips;
        public String addCartTips;
        public boolean inActivity;
        /** Whether adding to the cart draws a red-packet lottery. */
        public boolean redPacketsSwitch;
        public String titleIcon;
        public String titleIconLink;
        public GoodsVideoData video;
        public ArrayList<LinkImage> goodsBanners;
        /**
         * Picture addresses as plain strings, apart from the outer topImages list of
         * DetailTopImage.
         */
        private List<String> topImages;
        private List<String> marks;

        public List<String> getTopImages() {
            if (topImages == null) {
                topImages = new ArrayList<String>();
            }
            return topImages;
        }

        public List<String> getMarks() {
            if (marks == null) {
                marks = new ArrayList<String>();
            }
            return marks;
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
        public int cGoods;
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
            public boolean isBetter;
        }
    }

    public static class ShopService {
        public String name;
        public String icon;
    }

    /** The ESI answer: a status and the detail parts it overrides. */
    public static class ESIData {
        public Status status;
        private GoodsDetailData result;

        /**
         * An absent result becomes an empty GoodsDetailData, so an answer with no result reads
         * like one whose parts are all empty or null.
         */
        public GoodsDetailData getResult() {
            if (result == null) {
                result = new GoodsDetailData();
            }
            return result;
        }

        public static class Status {
            public int code;
            public String msg;
        }
    }

    /** The event the goods takes part in: its countdown, price look, tags, gifts and red packet. */
    public static class EventInfo {
        public int type;
        public long countdown;
        public String countdownTitle;
        public String countdownBgImg;
        public String priceDesc;
        public String priceColor;
        public List<Event> eventList;
        public List<Gift> giftList;
        public RedPacket redPackets;
    }

    public static class Event {
        public String eventTag;
        public String eventDesc;
        public String eventBgColor;
        public String eventDescColor;
        public String link;
    }

    public static class Gift {
        public String icon;
        public String desc;
        public String link;
    }

    public static class RedPacket {
        public int position;
        public String icon;
        public String info;
        public String price;
        public String btnTitle;
        public String btnLink;
    }

    /** A layer of animated pictures over the page, shown by type and switch. */
    public static class FloatLayer {
        /**
         * These three values are the ones compared with type; a type of 0 from an empty layer
         * matches none of them.
         */
        public static final int FLOATLAYER_TYPE_DETAIL_STOP = 1;
        public static final int FLOATLAYER_TYPE_DETAIL_S = 2;
        public static final int FLOATLAYER_TYPE_DETAIL_C_CUP = 3;
        public int type;
        public boolean isShow;
        public int duration;
        public String link;
        private List<String> materials;
        private List<String> skuIds;

        public List<String> getMaterials() {
            if (materials == null) {
                materials = new ArrayList<String>();
            }
            return materials;
        }

        public List<String> getSkuIds() {
            if (skuIds == null) {
                skuIds = new ArrayList<String>();
            }
            return skuIds;
        }
    }

    /** The market area under the price: a background picture, rows of notes, its event banner. */
    public static class MarketArea {
        public String bgImg;
        public String link;
        public EventBanner eventBanner;
        private List<MarketItem> list;

        public List<MarketItem> getList() {
            if (list == null) {
                list = new ArrayList<MarketItem>();
            }
            return list;
        }
    }

    public static class MarketItem {
        public String icon;
        public String content;
        public String contentColor;
    }

    public static class EventBanner {
        public String img;
        public String title;
        public String link;
    }

    public static class PreSale {
        public String titleIcon;
        public String titleIconLink;
        public String deposit;
        public String totalPrice;
        public String presaleDate;
        public String presaleDesc;
        public String rule;
    }

    /** The shop's promotions: their tags, and a link or an alert to open. */
    public static class Promotion {
        public String link;
        private List<String> list;
        private AlertData alertData;

        public List<String> getList() {
            if (list == null) {
                list = new ArrayList<String>();
            }
            return list;
        }

        public AlertData getAlertData() {
            if (alertData == null) {
                alertData = new AlertData();
            }
            return alertData;
        }

        public static class AlertData {
            public String alertTitle;
            public String alertMessage;
        }
    }

    /** The first rates of the goods, shown on the detail. */
    public static class ProductRate {
        public int cRate;
        private List<RateListItem> list;

        public List<RateListItem> getList() {
            if (list == null) {
                list = new ArrayList<RateListItem>();
            }
            return list;
        }
    }

    public static class Topbar {
        public String img;
        public String link;
    }

    /** A matching set: its name and its goods. */
    public static class MatchGoodsInfo {
        public String name;
        private List<DetailSkuData> collocationSetItemGroupDTOs;

        public List<DetailSkuData> getCollocationSetItemGroupDTOs() {
            if (collocationSetItemGroupDTOs == null) {
                collocationSetItemGroupDTOs = new ArrayList<DetailSkuData>();
            }
            return collocationSetItemGroupDTOs;
        }
    }

    public static class RecommendItem {
        public String item_id;
        public String title;
        public String image;
        public String price;
        public String FQPrice_it;
        public String FQItem_url;
        public int itemLikes;
    }

    /** The description pictures: an opening text and groups, each a key, a text and pictures. */
    public static class GoodsDetailImage {
        public String desc;
        private List<GoodsDetailItem> list;

        /**
         * The getter's name differs from the field's: it returns list, created empty when null.
         */
        public List<GoodsDetailItem> getGoodsDetailItemList() {
            if (list == null) {
                list = new ArrayList<GoodsDetailItem>();
            }
            return list;
        }
    }

    public static class GoodsDetailItem {
        public String key;
        public String desc;
        private List<String> list;

        public List<String> getList() {
            if (list == null) {
                list = new ArrayList<String>();
            }
            return list;
        }
    }
}
