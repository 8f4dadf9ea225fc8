package com.tencent.map.geolocation;

/**
 * Stand-in for Tencent's location SDK: told of each fix (error 0) or failure.
 */
public interface TencentLocationListener {

    void onLocationChanged(TencentLocation location, int error, String reason);

    void onStatusUpdate(String name, int status, String desc);
}
