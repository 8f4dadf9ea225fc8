package com.brivazo.xiaodian.sdk.config;

/**
 * The requests of opening a little shop.
 */
public interface IOpenShopRequestApi {
}
