package com.brivazo.detail.coreapi.data;

/**
 * A group buy of the goods: its price range, the old price and its service line.
 */
public class GroupBuyData {
    public float lowPrice;
    public float highPrice;
    public float oldPrice;
    public String icon;
    public String desc;
}
