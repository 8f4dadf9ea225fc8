/*
 * Keeps one shared instance that holds a request API built on BaseApi and the walls'
 * configuration, both reached through getInstance. Profile, upload and save calls go to xiaodian
 * paths under ShopConstants.BASE_URL, while header, category and wall calls go to ShopApi's host
 * and path through shopApiUrl. The remaining getters read from the factory held by
 * ShopSdkConfiger, so they need that factory set up first. Several getters return the same object
 * under two names.
 */
package com.brivazo.xiaodian.net.api.impl;

import android.graphics.Bitmap;

import com.bellano.api.BaseApi;
import com.bellano.api.UICallback;
import com.bellano.model.MGBaseData;
import com.brivazo.fulltank.DataCallback;
import com.brivazo.shop.ShopConstants;
import com.brivazo.xiaodian.net.api.ShopRequestApi;
import com.brivazo.xiaodian.sdk.config.IShopCollectBuyRequestApi;
import com.brivazo.xiaodian.sdk.config.IShopDetailRequestApi;
import com.brivazo.xiaodian.sdk.config.IShopJumpBus;
import com.brivazo.xiaodian.sdk.config.IUserStatusProvider;
import com.brivazo.xiaodian.sdk.config.ShopApiConfig;
import com.brivazo.xiaodian.sdk.config.builder.ShopSdkConfiger;
import com.brivazo.xiaodian.shop.api.ShopApi;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands the little shop's screens and the shop page their request API (the default one calls the
 * shop backend) and the configuration of the shop page's walls.
 */
public class CollectManager {
    /**
     * Created when the class loads, so getInstance never returns null and needs no locking.
     */
    private static final CollectManager INSTANCE = new CollectManager();

    /**
     * Each method builds a fresh parameter map and returns whatever int BaseApi hands back for the
     * request it started.
     */
    private ShopRequestApi mShopRequestApi = new ShopRequestApi() {
        @Override
        public <T extends MGBaseData> int getShopProfile(String shopId, Class<T> dataClass, UICallback<T> callback) {
            Map<String, String> params = new HashMap<String, String>();
            // A null shopId leaves the key out, so the request is sent with no shopId at all.
            if (shopId != null) {
                params.put("shopId", shopId);
            }
            return BaseApi.getInstance().get(ShopConstants.BASE_URL + "xiaodian/shop/profile", params, dataClass, callback);
        }

        @Override
        public <T extends MGBaseData> int uploadImage(Bitmap bitmap, Class<T> dataClass, UICallback<T> callback) {
            // Posts the bitmap as jpg, with 500 * 1024, that is 512000, as its numeric argument.
            return BaseApi.getInstance().postImage(ShopConstants.BASE_URL + "xiaodian/shop/uploadImage", "jpg", bitmap,
                    500 * 1024, dataClass, true, callback, true);
        }

        @Override
        public <T extends MGBaseData> int saveShopProfile(String avatar, String name, String background, String shopId,
                                                          Class<T> dataClass, UICallback<T> callback) {
            Map<String, String> params = new HashMap<String, String>();
            // A null name, avatar or background becomes an empty string, so all three keys are
            // always sent; shopId is sent only when given.
            params.put("name", name == null ? "" : name);
            params.put("avatar", avatar == null ? "" : avatar);
            params.put("background", background == null ? "" : background);
            if (shopId != null) {
                params.put("shopId", shopId);
            }
            return BaseApi.getInstance().post(ShopConstants.BASE_URL + "xiaodian/shop/save", params, dataClass, true, callback);
        }

        @Override
        public <T extends MGBaseData> int requestShopHeader(String shopId, Class<T> dataClass, UICallback<T> callback,
                                                            DataCallback<T> dataCallback) {
            Map<String, String> params = new HashMap<String, String>();
            // Unlike getShopProfile, shopId is put even when null, which HashMap accepts as a null
            // value.
            params.put("shopId", shopId);
            return BaseApi.getInstance().get(shopApiUrl("getShop"), params, dataClass, callback, dataCallback);
        }

        @Override
        public <T extends MGBaseData> int requestShopCategories(String shopId, boolean needTree, Class<T> dataClass,
                                                                UICallback<T> callback) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("shopId", shopId);
            // needTree is sent as a digit: true gives needTree=1, false gives needTree=0.
            params.put("needTree", needTree ? "1" : "0");
            return BaseApi.getInstance().get(shopApiUrl("getCategory"), params, dataClass, callback);
        }

        @Override
        public <T extends MGBaseData> int requestDecorateWalls(String shopId, String iid, Class<T> dataClass,
                                                               UICallback<T> callback) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("shopId", shopId);
            // iid is optional and is added only when not null.
            if (iid != null) {
                params.put("iid", iid);
            }
            return BaseApi.getInstance().get(shopApiUrl("decorateWalls"), params, dataClass, callback);
        }
    };

    /**
     * refresh replaces this object rather than changing it, so anyone holding an earlier reference
     * keeps the old configuration.
     */
    private ShopApiConfig mApiConfig = ShopApiConfig.defaultConfig();

    private static String shopApiUrl(String name) {
        // Plain concatenation: for getCategory the result is BASE_HOST, then API_PATH, then
        // getCategory, with no separator added here.
        return ShopApi.BASE_HOST + ShopApi.API_PATH + name;
    }

    public static CollectManager getInstance() {
        return INSTANCE;
    }

    public ShopRequestApi getShopRequestApi() {
        return mShopRequestApi;
    }

    /**
     * Returns the same object as getShopRequestApi.
     */
    public ShopRequestApi getApi() {
        return mShopRequestApi;
    }

    public ShopApiConfig getApiConfig() {
        return mApiConfig;
    }

    /**
     * Returns the same object as getApiConfig.
     */
    public ShopApiConfig getUrlConfig() {
        return mApiConfig;
    }

    /** The shop information editor's requests, as the host app hands them to the shop module. */
    public IShopDetailRequestApi getShopDetailRequestApi() {
        return ShopSdkConfiger.getShopSdkConfigFactory().getShopDetailRequestApi();
    }

    /** The collected shops' requests, as the host app hands them to the shop module. */
    public IShopCollectBuyRequestApi getRepository() {
        return ShopSdkConfiger.getShopSdkConfigFactory().getShopCollectBuyRequestApi();
    }

    /** The user's state (signed in, search bar shown) as the host app tells the shop module. */
    public IUserStatusProvider getCartManager() {
        return ShopSdkConfiger.getShopSdkConfigFactory().getUserStatusProvider();
    }

    /** Where the shop's screens lead (sign-in, goods detail, search in the shop). */
    public IShopJumpBus getLoginHelper() {
        return ShopSdkConfiger.getShopSdkConfigFactory().getShopJumpBus();
    }

    public IShopJumpBus getRouter() {
        // Returns the same object as getLoginHelper.
        return getLoginHelper();
    }

    /** Takes the walls' configuration afresh, as a shop page does when it opens. */
    public void refresh() {
        // Takes a new default object on each call.
        mApiConfig = ShopApiConfig.defaultConfig();
    }
}
