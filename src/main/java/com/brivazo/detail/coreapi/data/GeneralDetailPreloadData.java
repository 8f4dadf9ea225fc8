package com.brivazo.detail.coreapi.data;

/**
 * What the page before a detail already knows of the goods, shown while the detail loads.
 */
public class GeneralDetailPreloadData {
    private String title;
    private String price;
    private String disCount;
    private String oldPrice;
    private DetailTopImage topImage;

    public DetailTopImage getTopImage() {
        return topImage;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getDisCount() {
        return disCount;
    }

    public String getOldPrice() {
        return oldPrice;
    }
}
