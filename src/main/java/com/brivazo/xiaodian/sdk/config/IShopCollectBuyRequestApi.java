package com.brivazo.xiaodian.sdk.config;

/**
 * The requests of the collected shops' list.
 */
public interface IShopCollectBuyRequestApi {
}
