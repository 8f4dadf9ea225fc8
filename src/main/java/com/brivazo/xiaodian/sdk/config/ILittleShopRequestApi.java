package com.brivazo.xiaodian.sdk.config;

/**
 * The little shop's requests (its index, goods list and the goods' state).
 */
public interface ILittleShopRequestApi {
}
