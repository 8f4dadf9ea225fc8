package com.tencent.map.geolocation;

/**
 * Stand-in for Tencent's location SDK: a request (the level of address detail it asks for is not
 * kept here).
 */
public final class TencentLocationRequest {

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    public TencentLocationRequest setRequestLevel(int level) {
        return this;
    }
}
