package com.brivazo.xiaodian.sdk.config.builder;

import com.brivazo.xiaodian.sdk.config.IShopCollectBuyRequestApi;

/**
 * The shop module's default IShopCollectBuyRequestApi.
 */
public class ShopCollectBuyBaseApi implements IShopCollectBuyRequestApi {
}
