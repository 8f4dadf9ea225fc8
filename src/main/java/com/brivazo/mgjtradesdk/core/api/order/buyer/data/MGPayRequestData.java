/*
 * Models a pay request response: a lazily created Result with a pay id, error code and message,
 * and an optional Async block with a status, a query delay and a maximum query count. Only some
 * getters substitute empty values.
 */
package com.brivazo.mgjtradesdk.core.api.order.buyer.data;

import com.bellano.model.MGBaseData;

public class MGPayRequestData extends MGBaseData {

    private Result result;

    public Result getResult() {
        if (result == null) {
            result = new Result();
        }
        return result;
    }

    public static class Result {
        @SuppressWarnings("unused")
        private String payId;
        public int errorCode;
        private String errorMsg;
        private Async  async;

        public String getPayId() {
            if (payId == null) {
                payId = "";
            }

            return payId;
        }

        /**
         * Unlike getPayId, this returns null when no async block is set, so callers must check
         * before reading status, queryDelay or maxQueryCount.
         */
        public Async getAsync() {
            return async;
        }

        /**
         * May return null; only Async.getErrorMsg falls back to an empty string.
         */
        public String getErrorMsg() {
            return errorMsg;
        }
    }

    public static class Async {
        public int     status;
        private String errorMsg;
        public int     queryDelay;
        public int     maxQueryCount;

        public String getErrorMsg() {
            if (null == errorMsg) {
                errorMsg = "";
            }

            return errorMsg;
        }
    }

}
