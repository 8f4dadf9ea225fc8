/*
 * A tag with a text or an image, plus an int type that defaults to zero.
 */
package com.brivazo.mgjtradesdk.core.api.order.buyer.data.bill;

public class TagListData {
    private String text;
    private String image;
    public int type;

    public String getImage() {
        return image;
    }

    public String getText() {
        return text;
    }
}
