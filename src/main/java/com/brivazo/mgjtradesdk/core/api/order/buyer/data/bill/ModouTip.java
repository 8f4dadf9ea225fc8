/*
 * Modou tip: a message text and a background value, both read-only.
 */
package com.brivazo.mgjtradesdk.core.api.order.buyer.data.bill;

public class ModouTip {
    private String bg;
    private String text;

    public String getText() {
        return text;
    }

    public String getBg() {
        return bg;
    }
}
