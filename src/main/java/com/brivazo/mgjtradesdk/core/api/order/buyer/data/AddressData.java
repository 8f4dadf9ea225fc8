/*
 * An address read through getters: the receiver's name and mobile, province, city, area, street,
 * the default flag, and two ids, one a string and one a long. It is Serializable, so it can travel
 * in an Intent or Bundle, and setDefault is its only setter.
 */
package com.brivazo.mgjtradesdk.core.api.order.buyer.data;

import java.io.Serializable;

public class AddressData implements Serializable {
    private String address;
    private String area;
    private String city;
    private String province;
    private String mobile;
    private String realName;
    private boolean isDefault;
    private long longAddressId;
    private String addressId;

    public String getAddressId() {
        return addressId;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public long getLongAddressId() {
        return longAddressId;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public String getRealName() {
        return realName;
    }

    public String getMobile() {
        return mobile;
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
}
