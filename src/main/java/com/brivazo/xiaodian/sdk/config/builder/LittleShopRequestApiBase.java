/*
 * Sends the little shop's requests through the shared BaseApi singleton, each to a path under
 * BASE. The index and a goods page are read with get. The three goods actions (offline, online and
 * delete) share goodsAction, which posts goodsId to BASE + goods/ + action. Each method returns
 * BaseApi's int and passes the caller's callback straight through.
 */
package com.brivazo.xiaodian.sdk.config.builder;

import com.bellano.api.BaseApi;
import com.bellano.api.UICallback;
import com.bellano.model.MGBaseData;
import com.brivazo.fulltank.DataCallback;
import com.brivazo.shop.ShopConstants;
import com.brivazo.xiaodian.sdk.config.ILittleShopRequestApi;

import java.util.HashMap;
import java.util.Map;

/**
 * The shop module's default little shop requests, on the little shop's backend.
 */
public class LittleShopRequestApiBase implements ILittleShopRequestApi {
    /**
     * Every url here is built on this prefix, so changing it moves all five requests.
     */
    private static final String BASE = ShopConstants.BASE_URL + "xiaodian/littleshop/";

    @Override
    public <T extends MGBaseData> int getConfIndex(Class<T> dataClass, UICallback<T> callback, DataCallback<T> cacheCallback) {
        // The index request sends an empty parameter map. It is the only request here that passes
        // a cache callback.
        return BaseApi.getInstance().get(BASE + "index", new HashMap<String, String>(), dataClass, true, callback, cacheCallback);
    }

    @Override
    public <T extends MGBaseData> int getGoodsList(String type, String mbook, Class<T> dataClass, UICallback<T> callback) {
        Map<String, String> params = new HashMap<String, String>();
        // A null type or mbook is sent as an empty string, so the map never holds a null value for
        // these two keys.
        params.put("type", type == null ? "" : type);
        params.put("mbook", mbook == null ? "" : mbook);
        return BaseApi.getInstance().get(BASE + "goods", params, dataClass, callback);
    }

    @Override
    public <T extends MGBaseData> int offLine(String goodsId, Class<T> dataClass, UICallback<T> callback) {
        return goodsAction("offline", goodsId, dataClass, callback);
    }

    @Override
    public <T extends MGBaseData> int onLine(String goodsId, Class<T> dataClass, UICallback<T> callback) {
        return goodsAction("online", goodsId, dataClass, callback);
    }

    @Override
    public <T extends MGBaseData> int delete(String goodsId, Class<T> dataClass, UICallback<T> callback) {
        return goodsAction("delete", goodsId, dataClass, callback);
    }

    /**
     * Shared by offLine, onLine and delete. For example, offLine("42", ...) posts goodsId=42 to
     * BASE + goods/offline. goodsId goes into the map unchanged, null included.
     */
    private <T extends MGBaseData> int goodsAction(String action, String goodsId, Class<T> dataClass, UICallback<T> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("goodsId", goodsId);
        return BaseApi.getInstance().post(BASE + "goods/" + action, params, dataClass, true, callback);
    }
}
