/*
 * Default implementation of the shop network API, which builds query-parameter maps and hands them
 * to the BaseApi singleton's get, returning whatever int BaseApi returns. Endpoint URLs come from
 * protected getters that return empty strings here, so a subclass overrides them to point at real
 * endpoints. The product requests wrap the caller's ApiCallback in an UnpackUICallback, which
 * turns the raw response string into the requested type before passing it on. The URL builders and
 * both collectShop overloads return fixed values without making any request.
 */
package com.brivazo.xiaodian.sdk.config.builder;

import android.text.TextUtils;

import com.bellano.api.BaseApi;
import com.bellano.api.UICallback;
import com.bellano.api.UnpackUICallback;
import com.bellano.model.MGBaseData;
import com.brivazo.dy.shop.api.ShopApi;
import com.brivazo.dy.shop.api.ApiCallback;
import com.brivazo.dy.shop.model.ShopProInfoData;
import com.brivazo.fulltank.CacheCallback;
import com.brivazo.xiaodian.sdk.config.IShopNetRequestApi;
import com.brivazo.xiaodian.shop.data.MGDecorateWallsData;
import com.brivazo.xiaodian.shop.data.ShopCategoryData;
import com.brivazo.xiaodian.shop.data.ShopHeaderData;

import java.util.HashMap;
import java.util.Map;

public class ShopNetRequestApiBase implements IShopNetRequestApi {
    /**
     * Only references the class literal inside a catch of Throwable, so any error loading that
     * class is swallowed and construction still succeeds.
     */
    public ShopNetRequestApiBase(){
        try {
            Class clazz = com.brivazo.hotpatch.BreakPreverified.class;
        }catch (Throwable e){}
    }
    @Override
    public <T extends ShopHeaderData> int getShopHeader(String shopId, Class<T> dataClass, UICallback<T> callback, CacheCallback<T> cacheCallback) {
        HashMap<String, String> params = new HashMap<>();
        // shopId is put as given, so a null shopId goes into the map as a null value.
        params.put("shopId", shopId);
        return BaseApi.getInstance().get(getShopHeaderUrl(), params, dataClass, true, callback, cacheCallback);
    }

    @Override
    public <T extends ShopHeaderData> int getShopHeader(String shopId, Class<T> dataClass, UICallback<T> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("shopId", shopId);
        // Sends the same request as the overload above, only without a CacheCallback.
        return BaseApi.getInstance().get(getShopHeaderUrl(), params, dataClass, true, callback);
    }

    /**
     * Returns an empty string unless a subclass overrides it; every header request uses this
     * value.
     */
    protected String getShopHeaderUrl(){
        return "";
    }

    @Override
    public <T extends ShopCategoryData> int getShopCategory(String shopId, boolean newArrivalSegment, Class<T> dataClass, UICallback<T> callback) {
        final Map<String, String> params = new HashMap<String, String>();
        params.put("shopId", shopId);
        // The isSearch key is added only when newArrivalSegment is true; when it is false the key
        // is left out rather than sent as "0".
        if (newArrivalSegment) {
            params.put("isSearch", "1");
        }
        return BaseApi.getInstance().get(getShopCategoryUrl(), params, dataClass, true, callback, true);
    }

    protected String getShopCategoryUrl(){
        return "";
    }

    @Override
    public <T extends MGDecorateWallsData> int getShopHomePage(String shopId, String fid, Class<T> dataClass, UICallback<T> callback) {
        final Map<String, String> params = new HashMap<String, String>();
        params.put("shopId", shopId);
        // Only a null fid is skipped, so an empty string is still sent as fId, unlike proId in
        // getProInfo.
        if (fid != null) {
            params.put("fId", fid);
        }
        return BaseApi.getInstance().get(getShopHomePageUrl(), params, dataClass, true, callback, true);
    }

    protected String getShopHomePageUrl(){
        return "";
    }

    @Override
    public String makeRequestCategoryUrl(String arg, Map<String, String> argMap) {
        return "";
    }

    @Override
    public String getGoodsAllRequestUrl() {
        return "";
    }
    @Override
    public <T extends ShopProInfoData> int getProInfo(String shopId,final String proId, final Class<T> dataClass, final ApiCallback<T> callBack) {
        final Map<String, String> params = new HashMap<String, String>();
        params.put("shopId", shopId);
        // TextUtils.isEmpty skips both null and "", so proId is sent only when it has at least one
        // character.
        if(!TextUtils.isEmpty(proId)){
            params.put("proId", proId);
        }
        // The raw response string is parsed into dataClass via ShopApi.fromJson2 and then delivered
        // through the ApiCallback, so callers get typed data and failure codes through
        // onFailure.
        int result = BaseApi.getInstance().get(getProInfoUrl(), params, true,new UnpackUICallback(){
            @Override
            public void onSuccess(String s) {
                callBack.onSuccess(ShopApi.fromJson2(s,dataClass));
            }

            @Override
            public void onFailure(int i, String s) {
                callBack.onFailure(i,s);
            }
        });

        return result;

    }

    protected String getProInfoUrl(){
        return "";
    }

    @Override
    public <T extends MGBaseData> int getPro(final String proId, final Class<T> clazz, final ApiCallback<T> callBack) {
        final Map<String,String> params = new HashMap<>();
        // proId is put without a check, so null or empty values are still placed in the map.
        params.put("proId",proId);
        return BaseApi.getInstance().get(getProUrl(),params,true,new UnpackUICallback(){

            @Override
            public void onSuccess(String s) {
                // Parses the raw string into clazz the same way getProInfo does before handing it
                // to the ApiCallback.
                callBack.onSuccess(ShopApi.fromJson2(s,clazz));
            }

            @Override
            public void onFailure(int i, String s) {
                callBack.onFailure(i,s);

            }
        });
    }
    protected String getProUrl(){
        return "";
    }


    /**
     * Makes no request and never calls uiCallback; it just returns 0.
     */
    @Override
    public <T extends MGBaseData> int collectShop(String shopId, boolean isCollecting, Class<T> dataClass, UICallback<T> uiCallback) {
        return 0;
    }

    /**
     * Same as the generic overload: it returns 0 and does not call uiCallback.
     */
    @Override
    public int collectShop(String shopId, boolean isCollecting, UICallback<MGBaseData> uiCallback) {
        return 0;
    }
}
