package com.brivazo.xiaodian.sdk.config.builder;

import com.brivazo.xiaodian.sdk.config.IShopDetailRequestApi;

/**
 * The shop module's default IShopDetailRequestApi.
 */
public class ShopDetailBaseApi implements IShopDetailRequestApi {
}
