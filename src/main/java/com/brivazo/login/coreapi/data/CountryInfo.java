package com.brivazo.login.coreapi.data;

import java.io.Serializable;

/**
 * A country and its telephone area code, as the country list shows it.
 */
public class CountryInfo implements Serializable {
    private String countryName;
    private String countryNum;
    private String alphabet;
    /** 0 a country row, 1 an alphabet header row. */
    private int type;

    public String getCountryName() {
        return countryName;
    }

    public String getCountryNum() {
        return countryNum;
    }

    public String getAlphabet() {
        return alphabet;
    }

    public int getType() {
        return type;
    }
}
