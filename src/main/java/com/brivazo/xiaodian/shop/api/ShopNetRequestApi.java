/*
 * Static entry points for the shop page's network requests. Each call fetches the request API from
 * the shop SDK config factory at call time, rather than holding a reference. It passes the shop
 * id, any extra argument, the data class the response is parsed into, and the callbacks to that
 * API. The returned int is the API's request id, which ShopPageFragment hands to its activity's
 * request queue.
 */
package com.brivazo.xiaodian.shop.api;

import com.bellano.api.UICallback;
import com.brivazo.fulltank.CacheCallback;
import com.brivazo.xiaodian.sdk.config.IShopNetRequestApi;
import com.brivazo.xiaodian.sdk.config.builder.ShopSdkConfiger;
import com.brivazo.xiaodian.shop.data.MGDecorateWallsData;
import com.brivazo.xiaodian.shop.data.ShopCategoryData;
import com.brivazo.xiaodian.shop.data.ShopHeaderData;

public class ShopNetRequestApi {

    public static final String CURRENT_V7_FOR_COVERT = "nmapi/shop/v7/";
    public static final String MGJ_BASE_URL = "http://www.shopsite.example/";

    /**
     * Header request that also takes a cache callback alongside the UI callback; ShopPageFragment
     * calls this with a null cache callback when refreshing after an update event.
     */
    public static int getShopHeader(final String shopId, final UICallback<ShopHeaderData> callback, final CacheCallback<ShopHeaderData> cacheCallback) {
        IShopNetRequestApi api = ShopSdkConfiger.getShopSdkConfigFactory().getShopNetRequestApi();
        return api.getShopHeader(shopId, ShopHeaderData.class,callback,cacheCallback);
    }

    /**
     * Header request with only a UI callback, used for the first load of the page.
     */
    public static int getShopHeader(final String shopId, final UICallback<ShopHeaderData> callback) {
        IShopNetRequestApi api = ShopSdkConfiger.getShopSdkConfigFactory().getShopNetRequestApi();
        return api.getShopHeader(shopId, ShopHeaderData.class,callback);
    }

    /**
     * isCache is passed through to the API, which decides whether a cached category list may be
     * used.
     */
    public static int getShopCateGory(String shopId, boolean isCache, UICallback<ShopCategoryData> callback) {
        IShopNetRequestApi api = ShopSdkConfiger.getShopSdkConfigFactory().getShopNetRequestApi();
        return api.getShopCategory(shopId, isCache, ShopCategoryData.class, callback);
    }

    /**
     * ver is forwarded unchanged to select the home-page decoration data, parsed as
     * MGDecorateWallsData.
     */
    public static int getShopHomePage(String shopId, String ver, UICallback<MGDecorateWallsData> callback) {
        IShopNetRequestApi api = ShopSdkConfiger.getShopSdkConfigFactory().getShopNetRequestApi();
        return api.getShopHomePage(shopId, ver, MGDecorateWallsData.class, callback);
    }
}
