/*
 * Sends the buyer's address requests through ExtendableRequest. Each method builds its endpoint by
 * appending a fixed path name to the prefix the subclass supplies, then hands over the callback,
 * and any nested result types, unchanged. Every call uses ExtendableRequest.get, including save,
 * set-default and delete.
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

public abstract class AddressBaseApi {

    /**
     * Plain concatenation with no separator added, so the subclass prefix must end with whatever
     * separator the path names need.
     */
    private String apiUrl(String mapi){
        return getUrlPrefix() + mapi;
    }

    protected abstract String getUrlPrefix();

    public <T extends MGAddressListData.Result> void getAddressList(ExtendableCallback<T> callback, List<Type> nestTypes){
        ExtendableRequest.get(apiUrl("getaddresslist"), null, true, callback, nestTypes);
    }

    public <T extends MGAddressData.Result> void getDefaultAddress(ExtendableCallback<T> callback){
        ExtendableRequest.get(apiUrl("getdefaultaddress"), null, true, callback);
    }

    public <T extends MGAddressData.Result> void saveAddress(Map<String, String> params, ExtendableCallback<T> callback){
        ExtendableRequest.get(apiUrl("saveaddress"), params, true, callback);
    }

    public <T> void setDefaultAddress(String addressId, ExtendableCallback<T> callback){
        // The address id is the only parameter. A null id is still put in the map, since HashMap
        // accepts null values.
        Map<String, String> params = new HashMap<>();
        params.put("addressId",addressId);
        ExtendableRequest.get(apiUrl("setdefaultaddress"), params, true, callback);
    }

    public <T> void deleteAddress(String addressId, ExtendableCallback<T> callback){
        Map<String, String> params = new HashMap<>();
        params.put("addressId",addressId);
        ExtendableRequest.get(apiUrl("deladdress"), params, true, callback);
    }
}
