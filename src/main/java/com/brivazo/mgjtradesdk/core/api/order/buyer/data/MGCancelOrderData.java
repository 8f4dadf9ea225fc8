/*
 * Response wrapper for cancelling an order. If the response had no result, getResult creates an
 * empty Result, whose getStatusExtra then returns null.
 */
package com.brivazo.mgjtradesdk.core.api.order.buyer.data;

import com.bellano.model.MGBaseData;

public class MGCancelOrderData extends MGBaseData {
    private Result result;

    public Result getResult() {
        if (result == null) {
            result = new Result();
        }
        return result;
    }

    public static class Result {
        private MGComplexBillData.StatusExtra statusExtra;

        /** The cancelled order's state (its refund flag and count-down times). */
        public MGComplexBillData.StatusExtra getStatusExtra() {
            return statusExtra;
        }
    }
}
