/*
 * Concrete cart and shop client. It fixes the base URLs that BaseCartApi's builders use and adds
 * calls on top: syncing or resolving a local cart, a check request with a JSON body, and shop
 * promotion queries. The extras-taking methods copy the caller's extras through with, then put
 * their own keys, so their own keys win on a clash. Every request is a GET through
 * ExtendableRequest. removeSku wraps deleteFromCart so that it reports a Boolean instead of the
 * change result.
 */
package com.brivazo.mgjtradesdk.core.api.cart.api;

import com.bellano.model.MGBaseData;
import com.brivazo.base.api.extendable.ExtendableCallback;
import com.brivazo.base.api.extendable.ExtendableRequest;
import com.brivazo.mgjtradesdk.core.api.cart.baseApi.BaseCartApi;
import com.brivazo.mgjtradesdk.core.api.cart.data.CheckHaigouData;
import com.brivazo.mgjtradesdk.core.api.cart.data.CheckHaigouResultData;
import com.brivazo.mgjtradesdk.core.api.cart.data.MGCartChangeData;
import com.brivazo.mgjtradesdk.core.api.cart.data.MGNCartListData;
import com.brivazo.mgjtradesdk.core.api.cart.data.ShopProGetData;
import com.brivazo.mgjtradesdk.core.api.cart.data.ShopProInfoData;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CartApi extends BaseCartApi {
    /**
     * Created on the first ins() call and reused afterwards; getInstance returns the same object.
     */
    private static CartApi mInstance;
    public static CartApi ins() {
        if (null == mInstance) {
            mInstance = new CartApi();
        }
        return mInstance;
    }

    public static CartApi getInstance() {
        return ins();
    }

    @Override
    protected String getCartBaseUrl() {
        return "https://www.shop.example/nmapi/trade/v2/cart/";
    }

    @Override
    protected String getShopBaseUrl(){
        return "https://www.shop.example/nmapi/shop/v5/moshop/";
    }

    /**
     * Builds a fresh map, so the puts that follow never touch the caller's map; null extras yield
     * an empty map.
     */
    private static Map<String, String> with(Map<String, String> extraParams) {
        Map<String, String> params = new HashMap<String, String>();
        if (null != extraParams) {
            params.putAll(extraParams);
        }
        return params;
    }

    /** Logged in: merges the local cart (offlineItems) into the user's cart and lists it. */
    public void syncCartList(String localItemList, int fromType, Map<String, String> extraParams,
            ExtendableCallback<MGNCartListData> callback, List<Type> subTs) {
        Map<String, String> params = with(extraParams);
        params.put("offlineItems", localItemList);
        params.put("fromType", String.valueOf(fromType));
        ExtendableRequest.get(getCartBaseUrl() + "sync", params, true, callback, subTs);
    }

    /** Logged out: the server resolves the local cart into list data. */
    public void getLocalCartList(String localItemList, Map<String, String> extraParams,
            ExtendableCallback<MGNCartListData> callback, List<Type> subTs) {
        Map<String, String> params = with(extraParams);
        params.put("offlineItems", localItemList);
        // Uses the same getnewofflinecart path as BaseCartApi.getLatestCartItemList, but with
        // MGNCartListData as the callback type.
        ExtendableRequest.get(getCartBaseUrl() + "getnewofflinecart", params, true, callback, subTs);
    }

    public void checkHaigou(CheckHaigouData data, ExtendableCallback<CheckHaigouResultData.Result> callback) {
        Map<String, String> params = new HashMap<String, String>();
        // The whole CheckHaigouData object travels as one JSON string under the key params,
        // serialised with the shared Gson from BaseApi.
        params.put("params", com.bellano.api.BaseApi.getInstance().getGson().toJson(data));
        ExtendableRequest.get(getCartBaseUrl() + "checkhaigou", params, true, callback);
    }

    public void updateSkuNumber(String stockId, int number, Map<String, String> extraParams,
            ExtendableCallback<Object> callback) {
        // Only delegates; updateItemNumberInCart merges extras after stockId and number, so here
        // an extra with either name replaces the argument.
        updateItemNumberInCart(stockId, number, extraParams, callback);
    }

    /** The removal answers the cart's change (as deleteFromCart reads it); a done one is told as true. */
    public void removeSku(String stockId, Map<String, String> extraParams, final ExtendableCallback<Boolean> callback) {
        // The change result is dropped; on success the caller gets TRUE along with the unchanged
        // MGBaseData, and a failure's code and message are passed through as they are.
        deleteFromCart(stockId, extraParams, new ExtendableCallback<MGCartChangeData.Result>() {
            @Override
            public void onSuccess(MGBaseData data, MGCartChangeData.Result result) {
                callback.onSuccess(data, Boolean.TRUE);
            }

            @Override
            public void onFailure(int code, String msg) {
                callback.onFailure(code, msg);
            }
        });
    }

    public void requestShopProInfo(String sellerId, String shopId, ExtendableCallback<ShopProInfoData> callback,
            List<Type> subTs) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sellerId", sellerId);
        params.put("shopId", shopId);
        // Uses the same proInfo path as BaseCartApi.getProInfo, but sends sellerId and shopId
        // instead of shopId and an optional proId.
        ExtendableRequest.get(getShopBaseUrl() + "proInfo", params, true, callback, subTs);
    }

    public void receiveShopPro(String campId, String shopId, ExtendableCallback<ShopProGetData> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("campId", campId);
        params.put("shopId", shopId);
        // Uses the same getPro path as BaseCartApi.getPro, but sends campId and shopId instead of
        // proId.
        ExtendableRequest.get(getShopBaseUrl() + "getPro", params, true, callback);
    }
}
