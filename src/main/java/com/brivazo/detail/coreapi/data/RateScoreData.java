package com.brivazo.detail.coreapi.data;

/**
 * One score of the goods' rates, such as its quality, by name.
 */
public class RateScoreData {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
