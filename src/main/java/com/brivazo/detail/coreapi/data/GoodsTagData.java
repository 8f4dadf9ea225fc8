package com.brivazo.detail.coreapi.data;

/**
 * A tag of the goods (a service or guarantee): its icon, name and what it promises.
 */
public class GoodsTagData {
    public String icon;
    public String name;
    public String content;
}
