/*
 * Holds a Result with a list of pay-order id strings, a multi-shop flag and an int count.
 * getResult and getPayOrderIds each store their default on the first null read, so later calls
 * return the same objects.
 */
package com.brivazo.mgjtradesdk.core.api.order.buyer.data;

import com.bellano.model.MGBaseData;

import java.util.ArrayList;
import java.util.List;

public class MGCreateBillData extends MGBaseData {
    private Result result;

    public MGCreateBillData() {
    }

    public Result getResult() {
        if(this.result == null) {
            this.result = new Result();
        }
        return this.result;
    }

    public static class Result {
        private List<String> payOrderIds;
        public boolean hasMultiShops;
        /**
         * cCartCount reads 0 and hasMultiShops reads false when never set; neither has a getter or
         * fallback.
         */
        public int cCartCount;

        public Result() {
        }

        public List<String> getPayOrderIds() {
            if(this.payOrderIds == null) {
                this.payOrderIds = new ArrayList();
            }

            return this.payOrderIds;
        }
    }
}
