package com.brivazo.xiaodian.sdk.config;

import com.bellano.api.UICallback;
import com.bellano.model.MGBaseData;

/**
 * The requests of the collected shops' list: a page of the shops of a type from the cursor mbook.
 */
public interface IShopCollectBuyRequestApi {
    <T extends MGBaseData> int getCollectBuyShop(String mbook, String dataType, Class<T> dataClass, UICallback<T> callback);
}
