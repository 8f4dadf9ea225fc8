/*
 * Shipping address for a bill. It holds the recipient name and mobile, plus province, city, area
 * and street, each read through a getter. It also has a public numeric addressId that callers read
 * or assign directly.
 */
package com.brivazo.mgjtradesdk.core.api.order.buyer.data.bill;

public class AddressData {
    private String mobile;
    private String address;
    private String area;
    private String city;
    private String province;
    private String realName;
    /**
     * A long that defaults to 0 when the data gives no id.
     */
    public long addressId;

    public String getRealName() {
        return realName;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getArea() {
        return area;
    }

    public String getAddress() {
        return address;
    }

    public String getMobile() {
        return mobile;
    }
}
