package com.brivazo.detail.component.api;

import com.brivazo.detail.coreapi.api.AbsGoodsApi;

/**
 * Goods API for this component. It only overrides the URL getters, so the request logic inherited
 * from AbsGoodsApi sends to the endpoints listed here.
 */
public class GOGoodsApi extends AbsGoodsApi{

    private final static String URL_BASE = "http://www.shop.example";

    /**
     * The REPLY_RATE value is a bare path, while every value built from
     * URL_BASE below is a full URL.
     */
    private final static String GOODS_TO_ONLINE = URL_BASE + "/nmapi/goods/v1/item/online";
    private final static String GOODS_TO_OFFLINE = URL_BASE + "/nmapi/goods/v1/item/offline";
    private final static String GOODS_DETAIL_IMG = URL_BASE + "/nmapi/goods/v1/goods/image";
    private final static String GOODS_DETAIL_INFO = URL_BASE + "/nmapi/goods/v1/goods/info";
    private final static String GOODS_DETAIL = URL_BASE + "/nmapi/goods/v2/goods/detail";
    private final static String GET_PRESALE_RULE = URL_BASE + "/nmapi/goods/v1/goods/rule";
    /**
     * This is public, so it can be read directly as well as through getRateUrl.
     */
    public final static String REPLY_RATE = "/nmapi/rate/v1/rate/explain";
    private final static String GET_RATES = URL_BASE + "/nmapi/rate/v1/rate/rateList";
    private final static String POST_CPS_INFO_URL = "http://log.unionlog.example/unionlog.php";

    private static AbsGoodsApi sApi;

    public GOGoodsApi() {

    }

    /**
     * Creates one shared instance on the first call and returns that same object on every later
     * call.
     */
    public static AbsGoodsApi getInstance() {
        if (sApi == null) {
            sApi = new GOGoodsApi();
        }
        return sApi;
    }
    
    @Override
    protected String getGoodDetailUrl() {
        return GOODS_DETAIL;
    }

    @Override
    protected String getRateListUrl() {
        return GET_RATES;
    }

    @Override
    protected String getRateUrl() {
        return URL_BASE + REPLY_RATE;
    }

    @Override
    protected String getGoodImageUrl() {
        return GOODS_DETAIL_IMG;
    }

    @Override
    protected String getGoodInfoUrl() {
        return GOODS_DETAIL_INFO;
    }

    @Override
    public String getSendCpcInfoUrl() {
        return POST_CPS_INFO_URL;
    }

    @Override
    protected String getOnlineUrl() {
        return GOODS_TO_ONLINE;
    }

    @Override
    protected String getOfflineUrl() {
        return GOODS_TO_OFFLINE;
    }

    @Override
    protected String getPreSaleRuleUrl() {
        return GET_PRESALE_RULE;
    }

    /*
     * This detail has no comments, favourite lists or style details: nothing asks for them, and
     * these give no address.
     */
    @Override
    protected String getCommentListUrl() {
        return null;
    }

    @Override
    protected String getReplyCommentUrl() {
        return null;
    }

    @Override
    public String getPostCommentUrl() {
        return null;
    }

    @Override
    protected String getDelCommentUrl() {
        return null;
    }

    @Override
    protected String getGoodFavsUrl() {
        return null;
    }

    @Override
    protected String getStyleDetailUrl(int type) {
        return null;
    }

}
