/*
 * Declares the shop page's requests, which a host app supplies through
 * IShopSdkConfigFactory.getShopNetRequestApi. Most methods take the ids to ask about, a dataClass
 * naming the expected result type and a callback, and they return an int. getShopHeader has an
 * overload that adds a CacheCallback. Two methods only build urls and send nothing.
 */
package com.brivazo.xiaodian.sdk.config;

import com.bellano.api.UICallback;
import com.bellano.model.MGBaseData;
import com.brivazo.dy.shop.api.ApiCallback;
import com.brivazo.dy.shop.model.ShopProInfoData;
import com.brivazo.fulltank.CacheCallback;
import com.brivazo.xiaodian.shop.data.MGDecorateWallsData;
import com.brivazo.xiaodian.shop.data.ShopCategoryData;
import com.brivazo.xiaodian.shop.data.ShopHeaderData;

import java.util.Map;

/**
 * The shop page's requests: its header, categories, decorated home page, promotions, the collect
 * state of the shop, and the urls of its goods walls.
 */
public interface IShopNetRequestApi {
    <T extends ShopHeaderData> int getShopHeader(String shopId, Class<T> dataClass, UICallback<T> callback,
                                                 CacheCallback<T> cacheCallback);

    <T extends ShopHeaderData> int getShopHeader(String shopId, Class<T> dataClass, UICallback<T> callback);

    <T extends ShopCategoryData> int getShopCategory(String shopId, boolean newArrivalSegment, Class<T> dataClass,
                                                     UICallback<T> callback);

    <T extends MGDecorateWallsData> int getShopHomePage(String shopId, String fid, Class<T> dataClass, UICallback<T> callback);

    /**
     * Answers the url to request for a category link and fills outParams with the parameters to
     * send with it. ShopApiConfig.parseUrl has this same shape and copies the link's query into
     * outParams.
     */
    String makeRequestCategoryUrl(String url, Map<String, String> outParams);

    /**
     * Answers the url of the shop's whole goods wall. ShopApiConfig.getWaterfallUrl builds such a
     * url as its base followed by goodsAll.
     */
    String getGoodsAllRequestUrl();

    <T extends ShopProInfoData> int getProInfo(String shopId, String proId, Class<T> dataClass, ApiCallback<T> callBack);

    <T extends MGBaseData> int getPro(String proId, Class<T> clazz, ApiCallback<T> callBack);

    <T extends MGBaseData> int collectShop(String shopId, boolean isCollecting, Class<T> dataClass, UICallback<T> uiCallback);

    /**
     * This overload takes no dataClass, and its callback is typed to plain MGBaseData rather than
     * a subclass.
     */
    int collectShop(String shopId, boolean isCollecting, UICallback<MGBaseData> uiCallback);
}
