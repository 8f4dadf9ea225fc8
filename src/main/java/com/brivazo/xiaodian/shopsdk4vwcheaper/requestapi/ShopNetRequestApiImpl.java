/*
 * Provides the shop SDK's network layer with endpoint URLs built on one base shop path, and adds
 * two operations. makeRequestCategoryUrl splits a category link into a request URL, via covert,
 * plus its query parameters. collectShop posts a collect or uncollect request and, on success,
 * broadcasts the change on the MGEvent bus.
 */
package com.brivazo.xiaodian.shopsdk4vwcheaper.requestapi;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ixronex.mgevent.MGEvent;
import com.ixronex.utils.AMUtils;
import com.bellano.api.BaseApi;
import com.bellano.api.UICallback;
import com.bellano.model.MGBaseData;
import com.brivazo.xiaodian.sdk.config.builder.ShopNetRequestApiBase;

import java.util.HashMap;
import java.util.Map;

public class ShopNetRequestApiImpl extends ShopNetRequestApiBase {

    public static final String CURRENT_BASE_SHOP_URL = "http://www.shopapi.example/nmapi/shop/v1/moshop";
    public static final String CURRENT_V1_FOR_COVERT = "http://www.shopapi.example/nmapi/shop/v1/moshop";

    /**
     * Each endpoint appends an action name to CURRENT_BASE_SHOP_URL, e.g. /getShop gives
     * .../moshop/getShop.
     */
    public static final String SHOP_HEADER_URL = CURRENT_BASE_SHOP_URL + "/getShop";
    //店铺分类
    public static final String SHOP_CATEGORY_URL = CURRENT_BASE_SHOP_URL + "/getCategory";

    public static final String SHOP_GET_PRO_URL = CURRENT_BASE_SHOP_URL + "/getPro";
    public static final String SHOP_PRO_INFO_URL = CURRENT_BASE_SHOP_URL + "/proInfo";

    //店铺主页
    public static final String SHOP_HOME_PAGE_URL = CURRENT_BASE_SHOP_URL + "/decorateWalls";

    public static final String SHOP_COLLECT_SHOP_URL = CURRENT_BASE_SHOP_URL + "/collectShop";
    public static final String SHOP_GOODS_ALL_URL = CURRENT_BASE_SHOP_URL + "/goodsall";

    @Override
    protected String getShopHeaderUrl() {
        return SHOP_HEADER_URL;
    }

    @Override
    protected String getShopCategoryUrl() {
        return SHOP_CATEGORY_URL;
    }

    @Override
    protected String getShopHomePageUrl() {
        return SHOP_HOME_PAGE_URL;
    }

    @Override
    public String getGoodsAllRequestUrl() {
        return SHOP_GOODS_ALL_URL;
    }

    @Override
    public String makeRequestCategoryUrl(String url, Map<String, String> outParams) {
        // Query parameters decoded by AMUtils are merged into the caller's outParams, overwriting
        // equal keys, while the returned string comes from covert; outParams must be non-null
        // whenever parameters are found.
        Uri uri = Uri.parse(url);
        String result = "";
        if (uri != null) {
            Map<String, String> temp = AMUtils.parseUriDecode(uri.toString());
            if (temp != null) {
                outParams.putAll(temp);
            }
            result = covert(uri);
        }
        return result;
    }

    /**
     * Turns the uri path into a request url; "shopgoodswall" hosts get the shop api base prefixed.
     *
     * @param uri
     * @return url
     */
    private String covert(Uri uri) {
        String basePath = "";
        String path = "";
        String host = "";
        try {
            host = uri.getHost();
            path = uri.getPath();
        } catch (Exception e) {
            // Any failure reading host or path yields an empty URL.
            e.printStackTrace();
            return "";
        }

        if ("shopgoodswall".equals(host)) {
            basePath = "http://www.shopapi.example/nmapi/shop/v1/";
        }
        // Removes one leading slash so it is not doubled after the prefix's trailing slash; /a/b
        // becomes a/b, //a becomes /a.
        if (path.startsWith("/")) {
            path = path.replaceFirst("/", "");
        }
        String url = basePath + path;
        return url;
    }

    @Override
    protected String getProInfoUrl() {
        return SHOP_PRO_INFO_URL;
    }

    @Override
    protected String getProUrl() {
        return SHOP_GET_PRO_URL;
    }

    @Override
    public int collectShop(final String shopId, final boolean toCollect, final UICallback<MGBaseData> callback) {
        // Stays 0 when shopId is empty, since no request is sent; otherwise it holds what
        // BaseApi.post returns.
        int readyToCancel = 0;
        if (!TextUtils.isEmpty(shopId)) {
            HashMap<String, String> paramMap = new HashMap<>();
            paramMap.put("shopId", shopId);
            // The flag is inverted: collecting sends isCollected=0, uncollecting sends 1.
            paramMap.put("isCollected", toCollect ? "0" : "1");
            // With a null callback no wrapper is passed, so no event is posted either.
            readyToCancel = BaseApi.getInstance().post(SHOP_COLLECT_SHOP_URL, paramMap, MGBaseData.class, true,
                    callback == null ? null : new UICallback<MGBaseData>() {
                        @Override
                        public void onSuccess(MGBaseData result) {
                            // A null body counts as failure with status 0 and an empty message.
                            if (result == null) {
                                callback.onFailure(0, "");
                            } else {
                                callback.onSuccess(result);
                                // The caller is notified first, then an intent carrying shopId is
                                // posted with action event_collect_shop or event_uncollect_shop
                                // for subscribers on the MGEvent bus.
                                Intent intent = new Intent();
                                if (toCollect) {
                                    intent.setAction("event_collect_shop");
                                    intent.putExtra("shopId", shopId);
                                    MGEvent.getBus().post(intent);
                                } else {
                                    intent.setAction("event_uncollect_shop");
                                    intent.putExtra("shopId", shopId);
                                    MGEvent.getBus().post(intent);
                                }
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, String statusMsg) {
                            callback.onFailure(statusCode, statusMsg);
                        }
                    }, true);
        }
        return readyToCancel;
    }
}
