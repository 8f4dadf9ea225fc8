/*
 * Wraps one order id string in a Result, which getResult stores on first use. The Result's getter
 * turns a null id into a stored "".
 */
package com.brivazo.mgjtradesdk.core.api.order.buyer.data;

import com.bellano.model.MGBaseData;

public class MGLevel1OrderIdData extends MGBaseData {
    private MGLevel1OrderIdData.Result result;

    public MGLevel1OrderIdData() {
    }

    public MGLevel1OrderIdData.Result getResult() {
        if(this.result == null) {
            this.result = new MGLevel1OrderIdData.Result();
        }

        return this.result;
    }

    /**
     * Result is an inner class, not a static one, so each instance holds a reference to its
     * MGLevel1OrderIdData and cannot be created without one.
     */
    public class Result {
        private String orderId;

        public Result() {
        }

        public String getOrderId() {
            if(this.orderId == null) {
                this.orderId = "";
            }

            return this.orderId;
        }
    }
}
