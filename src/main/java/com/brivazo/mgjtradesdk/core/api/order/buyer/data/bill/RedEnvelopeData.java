/*
 * A red packet's description text, with its price as an int that defaults to zero.
 */
package com.brivazo.mgjtradesdk.core.api.order.buyer.data.bill;

public class RedEnvelopeData {
    public String desc;
    public int price;
}
