package com.brivazo.lbs;

import com.brivazo.hotpatch.BreakPreverified;

/**
 * 
 * 定位结果信息
 */
public class Location {

    /**
     * 纬度，均乘以1000000，使用时需要除以1000000
     */
    public int latitude;

    /**
     * 经度，均乘以1000000，使用时需要除以1000000
     */
    public int longitude;

    /**
     * 高度
     */
    public double altitude;

    /**
     * 精度
     */
    public float accuracy;

    /**
     * 国家
     */
    public String nation;

    /**
     * 省份
     */
    public String province;

    /**
     * 城市
     */
    public String city;

    /**
     * 区县
     */
    public String district;

    /**
     * 乡镇
     */
    public String town;

    /**
     * 村庄
     */
    public String village;

    /**
     * 街道
     */
    public String street;

    /**
     * 街道门牌号
     */
    public String streetNo;

    /**
     * Plain data holder. A Location built here directly has zero coordinates and null address
     * fields until LocationManager fills them.
     */
    public Location() {
        // Touches BreakPreverified for the hotpatch framework.
        try {
            Class<BreakPreverified> hotpatchMarker = BreakPreverified.class;
        } catch (Throwable e) {}
    }
}
