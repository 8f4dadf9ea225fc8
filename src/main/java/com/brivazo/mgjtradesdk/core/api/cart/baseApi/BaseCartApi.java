/*
 * Base cart and shop request builder. Subclasses supply the two base URLs, and each public method
 * appends a fixed path segment, fills a string parameter map and sends a GET through
 * ExtendableRequest. Six of them return the request id from that call. Unlike CartApi's own
 * methods, these merge caller extras after their own keys, so an extra with the same name replaces
 * the argument value. Numbers are sent as decimal strings.
 */
package com.brivazo.mgjtradesdk.core.api.cart.baseApi;

import android.text.TextUtils;

import com.bellano.api.BaseApi;
import com.brivazo.base.api.extendable.ExtendableCallback;
import com.brivazo.base.api.extendable.ExtendableRequest;
import com.brivazo.base.data.CoudanInfoData;
import com.brivazo.base.data.CoudanReqParams;
import com.brivazo.base.data.MGCartListData;
import com.brivazo.mgjtradesdk.core.api.cart.data.MGCartChangeData;
import com.brivazo.mgjtradesdk.core.api.cart.data.ShopProInfoData;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 购物车接口的API，使用注意如果没有指定返回的结果集类型，因
 * 返回json统一处理，因此:<br/>
 * 1.如果返回类型是自定义类型 {@link com.bellano.model.MGBaseData}
 * 2.如果返回类型是String，返回的是整个json格式串{ "code":*, "msg":*,
 * "data":* }
 * 3.如果返回类型为null，不处理返回结果，连code都不看
 */
public abstract class BaseCartApi {
    protected abstract String getCartBaseUrl();
    protected abstract String getShopBaseUrl();

    /**
     * Plain concatenation, so the base must end with a separator: a base ending in "cart/" plus
     * "add" gives "cart/add".
     */
    private String genCartUrl(String lastPath) {
        return getCartBaseUrl() + lastPath;
    }

    private String genShopUrl(String lastPath) {
        return getShopBaseUrl() + lastPath;
    }

    /**
     * 添加商品进购物车
     * 
     * @param stockId
     *            必填，商品sku
     * @param number
     *            必填，数量
     * @param ptp
     *            必填
     * @param itemPrice
     *            购物车价格，如果为-1则忽略此字段
     * @param callback
     * @return 请求id
     */
    public <T extends MGCartChangeData.Result> int addToCart(String stockId, int number, String ptp,
            int itemPrice, Map<String, String> extraParams, ExtendableCallback<T> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("stockId", stockId);
        params.put("ptp", ptp);
        params.put("number", String.valueOf(number));
        // Only -1 leaves price out; any other value, including 0 or a negative one, is sent, so
        // 1990 becomes price=1990.
        if (-1 != itemPrice) {
            params.put("price", String.valueOf(itemPrice));
        }
        // Extras come after stockId, ptp, number and price, so an extra of number=2 replaces the
        // number argument.
        if (null != extraParams) {
            params.putAll(extraParams);
            params.putAll(extraParams);
        }

        return ExtendableRequest.get(genCartUrl("add"), params, true, callback);
    }

    /**
     * 购物车删除商品
     * 
     * @param stockIds
     *            该店铺下本次将要被删除的商品sku
     * @param callback
     * @return 请求id
     */
    public <T extends MGCartChangeData.Result> int deleteFromCart(String stockIds,
            Map<String, String> extraParams, ExtendableCallback<T> callback) {
        Map<String, String> params = new HashMap<String, String>();
        // stockIds is passed through unchanged as the single value of stockId.
        params.put("stockId", stockIds);
        if (null != extraParams) {
            params.putAll(extraParams);
        }
        return ExtendableRequest.get(genCartUrl("delete"), params, true, callback);
    }

    /**
     * 改变商品购物车中商品条数
     * 
     * @param stockId
     *            商品sku
     * @param number
     *            要改成的数目
     * @param callback
     * @return 请求id
     */
    public <T> int updateItemNumberInCart(String stockId, int number,
            Map<String, String> extraParams, ExtendableCallback<T> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("stockId", stockId);
        params.put("number", String.valueOf(number));
        if (null != extraParams) {
            params.putAll(extraParams);
        }

        return ExtendableRequest.get(genCartUrl("changenumber"), params, true, callback);
    }

    /**
     * 获取购物车商品信息
     * 
     * @param localItemList
     *            离线情况下客户端缓存的本地数据
     * @param fromType
     *            请求来源类型
     * @param callback
     * @return 请求id
     */
    public <T extends MGCartListData.Result> int getCartItemList(String localItemList, int fromType,
            Map<String, String> extraParams, ExtendableCallback<T> callback, List<Type> subTs) {
        Map<String, String> params = new HashMap<String, String>();
        // localItemList is put as given, even when it is null.
        params.put("offlineItems", localItemList);
        params.put("fromType", String.valueOf(fromType));
        if (null != extraParams) {
            params.putAll(extraParams);
        }
        return ExtendableRequest.get(genCartUrl("list"), params, true, callback, subTs);
    }

    /**
     * 与getCartItemList类似的接口，不带fromType参数
     * @param localItemList
     * @param extraParams
     * @param callback
     * @param subTs
     * @param <T>
     * @return 请求id
     */
    public <T extends MGCartListData.Result> int getLatestCartItemList(String localItemList,
            Map<String, String> extraParams, ExtendableCallback<T> callback, List<Type> subTs) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("offlineItems", localItemList);
        if (null != extraParams) {
            params.putAll(extraParams);
        }
        // Same path as CartApi.getLocalCartList; apart from the return value, only the callback's
        // bound result type differs.
        return ExtendableRequest.get(genCartUrl("getnewofflinecart"), params, true, callback, subTs);
    }

    /**
     * 获取店铺商品信息
     */
    public <T extends ShopProInfoData> void getProInfo(String shopId, String proId,
            ExtendableCallback<T> callBack, List<Type> subTs) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("shopId", shopId);
        // A null or empty proId leaves the key out, so only shopId is sent.
        if (!TextUtils.isEmpty(proId)) {
            params.put("proId", proId);
        }
        ExtendableRequest.get(genShopUrl("proInfo"), params, true, callBack, subTs);
    }
    /**
     * 获取商品信息,带任意结构
     * @param proId
     * @param callBack
     * @param <T>
     */
    public <T> void getPro(String proId, ExtendableCallback<T> callBack){
        Map<String, String> params = new HashMap<String, String>();
        params.put("proId", proId);
        ExtendableRequest.get(genShopUrl("getPro"), params, true, callBack);

    }
    /**
     * 获取凑单信息
     *
     * @param coudanReqParams
     *            参数对象，会被序列化成json
     * @param callback
     *
     */
    public <T extends CoudanInfoData.Result> int getCoudanInfo(CoudanReqParams coudanReqParams ,ExtendableCallback<T> callback) {
        // A null request object leaves p null, and the params key is still put, with a null value.
        String p = null;
        if (coudanReqParams != null) {
            p = BaseApi.getInstance().getGson().toJson(coudanReqParams);
        }
        Map<String ,String> params = new HashMap<String, String>();
        params.put("params",p);
        return ExtendableRequest.get(genCartUrl("coudan"), params, true, callback);
    }





}
