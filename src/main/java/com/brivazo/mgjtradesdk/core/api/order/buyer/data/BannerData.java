/*
 * Holds a banner's image and the link it leads to, as two public fields.
 */
package com.brivazo.mgjtradesdk.core.api.order.buyer.data;

public class BannerData {
    public String link;
    public String img;
}
