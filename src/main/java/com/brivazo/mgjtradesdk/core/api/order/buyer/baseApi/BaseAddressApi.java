/*
 * Wraps the buyer's address operations (listing, fetching the default, saving, setting the default
 * and deleting) as GET requests through ExtendableRequest, each reporting to an ExtendableCallback
 * typed by the caller. A subclass supplies only the base URL, and every request URL is that base
 * plus a fixed endpoint name, so the base must end with the path separator. The class holds no
 * state of its own.
 */
package com.brivazo.mgjtradesdk.core.api.order.buyer.baseApi;

import com.brivazo.base.api.extendable.ExtendableCallback;
import com.brivazo.base.api.extendable.ExtendableRequest;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.MGAddressData;
import com.brivazo.mgjtradesdk.core.api.order.buyer.data.MGAddressListData;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>描述:地址相关的接口</p>
 */
public abstract class BaseAddressApi {

    public BaseAddressApi() {
    }

    /**
     * No separator is inserted: a base of ".../address/" plus "getaddresslist" gives
     * ".../address/getaddresslist".
     */
    private String genAddressUrl(String lastPath) {
        return getAddressBaseUrl() + lastPath;
    }

    protected abstract String getAddressBaseUrl();

    /**
     * 获取地址列表
     */
    public <T extends MGAddressListData.Result> void getAddressList(ExtendableCallback<T> callback, List<Type> subTs) {
        // Only this call forwards subTs, the extra types used to parse the list reply; it sends no
        // parameters.
        ExtendableRequest.get(genAddressUrl("getaddresslist"), null, true, callback, subTs);
    }

    /**
     * 获取默认地址
     */
    public <T extends MGAddressData.Result> void getDefaultAddress(ExtendableCallback<T> callback) {
        ExtendableRequest.get(genAddressUrl("getdefaultaddress"), null, true, callback);
    }

    /**
     * 保存地址
     */
    public <T extends MGAddressData.Result> void saveAddress(Map<String, String> params, ExtendableCallback<T> callback) {
        // The caller's map is sent as is, and saving uses GET like the other address calls.
        ExtendableRequest.get(genAddressUrl("saveaddress"), params, true, callback);
    }

    /**
     * 设置默认地址
     *
     * @param addressId 地址id
     */
    public <T> void
    setDefaultAddress(String addressId, ExtendableCallback<T> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("addressId", addressId);
        ExtendableRequest.get(genAddressUrl("setdefaultaddress"), params,
                true, callback);
    }

    /**
     * 删除地址
     *
     * @param addressId 地址id
     */
    public <T> void delDefaultAddress(String addressId, ExtendableCallback<T> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("addressId", addressId);
        ExtendableRequest.get(genAddressUrl("deladdress"), params, true, callback);
    }
}
