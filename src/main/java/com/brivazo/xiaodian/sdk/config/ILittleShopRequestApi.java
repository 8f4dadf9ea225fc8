package com.brivazo.xiaodian.sdk.config;

import com.bellano.api.UICallback;
import com.bellano.model.MGBaseData;
import com.brivazo.fulltank.DataCallback;

/**
 * The little shop's requests: its index, a page of its goods of a type from the cursor mbook, and
 * taking a goods off the shelf, putting it back on, or deleting it.
 */
public interface ILittleShopRequestApi {
    <T extends MGBaseData> int getConfIndex(Class<T> dataClass, UICallback<T> callback, DataCallback<T> cacheCallback);

    <T extends MGBaseData> int getGoodsList(String type, String mbook, Class<T> dataClass, UICallback<T> callback);

    <T extends MGBaseData> int offLine(String goodsId, Class<T> dataClass, UICallback<T> callback);

    <T extends MGBaseData> int onLine(String goodsId, Class<T> dataClass, UICallback<T> callback);

    <T extends MGBaseData> int delete(String goodsId, Class<T> dataClass, UICallback<T> callback);
}
