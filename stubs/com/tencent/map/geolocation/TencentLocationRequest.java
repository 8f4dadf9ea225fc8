package com.tencent.map.geolocation;

/**
 * Stand-in for Tencent's location SDK: what a request asks for (its level of address detail).
 */
public final class TencentLocationRequest {

    private int requestLevel;

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    public TencentLocationRequest setRequestLevel(int level) {
        requestLevel = level;
        return this;
    }

    public int getRequestLevel() {
        return requestLevel;
    }
}
