package com.brivazo.xiaodian.sdk.config;

import com.bellano.api.UICallback;
import com.bellano.model.MGBaseData;

/**
 * The requests of the shop information editor: the shop's information, and saving its avatar,
 * name or background (a null one is left as it is).
 */
public interface IShopDetailRequestApi {
    <T extends MGBaseData> int getShopInfo(String shopId, Class<T> dataClass, UICallback<T> callback);

    <T extends MGBaseData> int updateShopInfo(String avatar, String name, String background, String shopId,
                                              Class<T> dataClass, UICallback<T> callback);
}
