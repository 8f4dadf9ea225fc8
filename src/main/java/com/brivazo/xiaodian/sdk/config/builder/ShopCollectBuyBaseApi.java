package com.brivazo.xiaodian.sdk.config.builder;

import com.bellano.api.BaseApi;
import com.bellano.api.UICallback;
import com.bellano.model.MGBaseData;
import com.brivazo.xiaodian.sdk.config.IShopCollectBuyRequestApi;

import java.util.HashMap;
import java.util.Map;

/**
 * The shop module's default request of the collected shops' list; the host app names its url
 * (getCollectBuyUrl), as ShopNetRequestApiBase's urls are named.
 */
public class ShopCollectBuyBaseApi implements IShopCollectBuyRequestApi {

    @Override
    public <T extends MGBaseData> int getCollectBuyShop(String mbook, String dataType, Class<T> dataClass, UICallback<T> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mbook", mbook == null ? "" : mbook);
        params.put("type", dataType == null ? "" : dataType);
        return BaseApi.getInstance().get(getCollectBuyUrl(), params, dataClass, callback);
    }

    protected String getCollectBuyUrl() {
        return "";
    }
}
