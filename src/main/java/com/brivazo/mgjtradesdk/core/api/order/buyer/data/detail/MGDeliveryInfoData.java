/*
 * Response wrapper for delivery tracking: an express name and id, plus a list of timed entries,
 * each a long time with a description. getResult creates an empty Result when absent. getList has
 * no such guard and returns null when the data lacked a list.
 */
package com.brivazo.mgjtradesdk.core.api.order.buyer.data.detail;

import java.util.ArrayList;
import java.util.List;

import com.bellano.model.MGBaseData;

public class MGDeliveryInfoData extends MGBaseData {
    private Result result;

    public Result getResult() {
        if (result == null) {
            result = new Result();
        }
        return result;
    }

    public static class DeliverListItem {
        private long time;
        private String desc;

        public String getDesc() {
            return desc;
        }

        /**
         * Time as a long, zero when unset.
         */
        public long getTime() {
            return time;
        }
    }

    public static class Result {
        private List<DeliverListItem> list;
        private String expressId;
        private String name;

        public String getName() {
            return name;
        }

        public String getExpressId() {
            return expressId;
        }

        public List<DeliverListItem> getList() {
            return list;
        }
    }
}
