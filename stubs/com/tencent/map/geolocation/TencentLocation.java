package com.tencent.map.geolocation;

/**
 * Stand-in for Tencent's location SDK (com.tencent.map.geolocation): a position fix with its address.
 */
public interface TencentLocation {

    double getLatitude();

    double getLongitude();

    double getAltitude();

    float getAccuracy();

    String getNation();

    String getProvince();

    String getCity();

    String getDistrict();

    String getTown();

    String getVillage();

    String getStreet();

    String getStreetNo();
}
