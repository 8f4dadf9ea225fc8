package com.brivazo.xiaodian.sdk.config;

/**
 * The requests of the shop information editor.
 */
public interface IShopDetailRequestApi {
}
