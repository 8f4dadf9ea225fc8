/*
 * One delivery option: express code, express name, and the postage as an int that is zero when
 * unset.
 */
package com.brivazo.mgjtradesdk.core.api.order.buyer.data.bill;

public class LogisticsData {
    private String expressCode;
    private String expressName;

    public String getExpressName() {
        return expressName;
    }

    public String getExpressCode() {
        return expressCode;
    }
    public int postage;
}
