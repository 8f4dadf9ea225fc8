/*
 * Texts for an empty state: an info message, plus a button image and the button's link.
 */
package com.brivazo.mgjtradesdk.core.api.order.buyer.data;

public class EmptyData {
    public String info;
    public String btnImg;
    public String btnLink;
}
