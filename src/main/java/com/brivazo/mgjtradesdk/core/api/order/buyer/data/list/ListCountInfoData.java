/*
 * Counts of the buyer's orders in each waiting stage, read as public fields.
 */
package com.brivazo.mgjtradesdk.core.api.order.buyer.data.list;

public class ListCountInfoData {
    public int unpaidOrderCount;
    public int unReceivedOrderCount;
    public int waitingRateOrderCount;
}
