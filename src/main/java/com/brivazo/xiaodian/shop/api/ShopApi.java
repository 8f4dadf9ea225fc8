/*
 * Gathers static entry points for the shop's network requests, and each one returns the id of the
 * request it starts. The header, category and decorate-wall requests go through the api object
 * held by `CollectManager`, passing the response class the reply is parsed into. `getShop` instead
 * makes an MWP call through `BaseApi`.
 */
package com.brivazo.xiaodian.shop.api;

import com.bellano.api.BaseApi;
import com.bellano.api.UICallback;
import com.brivazo.fulltank.DataCallback;
import com.brivazo.xiaodian.net.api.impl.CollectManager;
import com.brivazo.xiaodian.shop.data.MGDecorateWallsData;
import com.brivazo.xiaodian.shop.data.ShopCategoryData;
import com.brivazo.xiaodian.shop.data.ShopHeaderData;

import java.util.Map;

public class ShopApi {
    public static final String BASE_HOST = "http://www.shop.example/";
    public static final String API_PATH = "nmapi/shop/v7/";

    /**
     * Both callbacks are forwarded unchanged; `ShopFragment` passes null for the data callback.
     */
    public static int getShopHeader(
            String mShopId,
            UICallback<ShopHeaderData> uiCallback,
            DataCallback<ShopHeaderData> dataCallback
    ) {
        return CollectManager.getInstance().getApi().requestShopHeader(mShopId, ShopHeaderData.class, uiCallback, dataCallback);
    }

    /**
     * @return callback id
     */
    public static int getShop(Map<String, String> params, UICallback<ShopHeaderData> uiCallback) {
        // Calls the MWP method "mwp.shopappservice.getShop" at version "1" and sends params as
        // given; `ShopFragment` fills in shopId and shopType.
        return BaseApi.getInstance().getMWP("", "mwp.shopappservice.getShop", "1", false, params, ShopHeaderData.class, uiCallback);
    }

    /**
     * @param shopId   shop id
     * @param needTree is need shop tree model
     * @param callback result callback
     * @return callback id
     */
    public static int getShopCategories(String shopId, boolean needTree, UICallback<ShopCategoryData> callback) {
        // needTree is forwarded so the server knows whether to return the categories as a tree.
        return CollectManager.getInstance().getApi().requestShopCategories(shopId, needTree, ShopCategoryData.class, callback);
    }

    public static int getDecorateWalls(String shopId, String iid, UICallback<MGDecorateWallsData> callback) {
        return CollectManager.getInstance().getApi().requestDecorateWalls(shopId, iid, MGDecorateWallsData.class, callback);
    }
}
