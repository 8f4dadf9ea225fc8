/*
 * Supplies the endpoint addresses and remote API names that GoodsApiBase uses to build its
 * goods-detail requests, and hands out one shared GoodsApiBase instance. getInstance first tries
 * to load a GoodsApi class from the component package by reflection. If that class is missing or
 * cannot be created, it falls back to this class, so callers get whichever implementation the
 * build contains. Every getter here returns a constant: the base class decides each request's
 * parameters, and this class only decides where they are sent.
 */
package com.brivazo.detail.coreapi.api;

import com.brivazo.hotpatch.BreakPreverified;

/**
 * 商品详情API的默认实现
 */
public class DefaultGoodsApi extends GoodsApiBase {

    public static final int TYPE_GOODS = 1;
    public static final int TYPE_OTHER = 2;

    /**
     * Host prefix concatenated into most endpoint constants below; the detail and union log
     * endpoints use their own full addresses, so changing this prefix does not affect them.
     */
    private static final String BASE_URL = "https://www.shop.example";

    /**
     * 商品详情url
     */
    private static final String GOODS_DETAIL = "https://d.shop.example/detail/go/v1/main";

    private static final String RATE_LIST_URL = BASE_URL + "/nmapi/rate/v4/rate/rateList";

    private static final String GOODS_INFO_URL = BASE_URL + "/nmapi/goods/v6/goods/info";
    private static final String GOODS_IMAGE_URL = BASE_URL + "/nmapi/goods/v6/goods/image";
    private static final String UNION_LOG_URL = "https://log.union.example/unionlog.php";
    private static final String GET_PRESALE_RULE = BASE_URL + "/nmapi/goods/v11/goods/rule";

    /**
     * Public, unlike the other endpoints, so code outside the class can read it directly;
     * getRateExplainUrl returns the same value.
     */
    public static final String RATE_EXPLAIN_URL = BASE_URL + "/nmapi/rate/v3/rate/explain";

    private static final String ONLINE_ITEM_URL = BASE_URL + "/nmapi/goods/v8/item/online";
    private static final String OFFLINE_ITEM_URL = BASE_URL + "/nmapi/goods/v8/item/offline";

    private static final String FOLLOW_LIST_URL = BASE_URL + "/nmapi/feedstream/v1/index/followlist";
    private static final String RECENT_CONTACT_URL = BASE_URL + "/nmapi/feedstream/v2/feedtag/recentcontact";

    private static final String PROFILE_URL = BASE_URL + "/nmapi/user/v7/account/getprofile";

    /**
     * Remote API names rather than URLs; getCollocationApi and getHeraRouteApi each return one of
     * them paired with a second value.
     */
    private static final String COLLOCATION_SET_API = "mwp.hummer.collocationSetList";
    private static final String HERA_ROUTE_API = "mwp.HeraRoute.get";

    private static final String ADD_CART_LOTTERY_URL = BASE_URL + "/nmapi/activity/v1/addshoppingcart/lottery";

    private static final String SKUS_URL = BASE_URL + "/trade/item/detail/api/getSkus";

    /**
     * Cached result of getInstance, shared by every caller once set; typed as the base class
     * because it may hold the reflectively loaded implementation instead of this one.
     */
    private static GoodsApiBase instance;

    public DefaultGoodsApi() {
        // 热补丁预校验占位，永不执行
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> cls = BreakPreverified.class;
            } catch (Throwable e) {
            }
        }
    }

    /**
     * 从商品实现中获取该API的接口实例
     * @return 该API的接口实例
     */
    public static GoodsApiBase getInstance() {
        // Lazy creation: the lookup runs on the first call, and again on any call while the field
        // is still null.
        if(instance == null) {
            try {
                // Class.forName throws when the class is absent from the build, newInstance throws
                // without an accessible no-arg constructor, and a class that is not a GoodsApiBase
                // fails the cast; the catch below swallows all of these.
                Class<?> cls = Class.forName("com.brivazo.detail.component.api.GoodsApi");
                instance  = (GoodsApiBase) cls.newInstance();
            } catch (Exception e) {

            }

            // Fallback after any reflection failure, so getInstance never returns null.
            if (instance == null) {
                instance = new DefaultGoodsApi();
            }
        }

        return instance;
    }

    @Override
    protected String getDetailUrl() {
        return GOODS_DETAIL;
    }

    @Override
    protected String getRateListUrl() {
        return RATE_LIST_URL;
    }

    @Override
    protected String getRateExplainUrl() {
        return RATE_EXPLAIN_URL;
    }

    @Override
    protected String getImageUrl() {
        return GOODS_IMAGE_URL;
    }

    @Override
    protected String getInfoUrl() {
        return GOODS_INFO_URL;
    }
    /**
     * Public, unlike the other getters, matching the abstract declaration; reportUnionClick posts
     * to this address.
     */
    @Override
    public String getLogUrl() {
        return UNION_LOG_URL;
    }

    @Override
    protected String getOnlineUrl() {
        return ONLINE_ITEM_URL;
    }

    @Override
    protected String getOfflineUrl() {
        return OFFLINE_ITEM_URL;
    }

    @Override
    protected String getPresaleRuleUrl() {
        return GET_PRESALE_RULE;
    }

    @Override
    protected String getFollowListUrl() {
        return FOLLOW_LIST_URL;
    }

    @Override
    protected String getRecentContactUrl() {
        return RECENT_CONTACT_URL;
    }

    @Override
    protected String getProfileUrl() {
        return PROFILE_URL;
    }

    @Override
    protected String[] getCollocationApi() {
        // Index 0 is the remote API name and index 1 the value sent with it as the second argument
        // of ExtendableRequest.post in requestCollocationSets; a new array is built on each call,
        // so callers cannot alter the constants.
        return new String[] {COLLOCATION_SET_API, "1"};
    }

    @Override
    protected String[] getHeraRouteApi() {
        return new String[] {HERA_ROUTE_API, "2"};
    }

    @Override
    protected String getLotteryUrl() {
        return ADD_CART_LOTTERY_URL;
    }

    @Override
    protected String getSkusUrl() {
        return SKUS_URL;
    }
}
