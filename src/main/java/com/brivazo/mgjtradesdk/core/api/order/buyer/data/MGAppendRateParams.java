/*
 * Request parameters for adding a follow-up rate to an order: the order id plus one
 * SubOrderAppendRate per sub-order. Each entry holds a sub-order id, an item info id and a
 * comment. Callers set orderId, then build entries with the setters and add them to the list from
 * getDetail. That list is created on first access, so adding never needs a null check.
 */
package com.brivazo.mgjtradesdk.core.api.order.buyer.data;

import java.util.ArrayList;
import java.util.List;

public class MGAppendRateParams {

    public static class SubOrderAppendRate {
        private String comment;
        private String itemInfoId;
        private String subOrderId;

        public void setSubOrderId(String subOrderId) {
            this.subOrderId = subOrderId;
        }

        public void setItemInfoId(String itemInfoId) {
            this.itemInfoId = itemInfoId;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public String getSubOrderId() {
            return subOrderId;
        }

        public String getItemInfoId() {
            return itemInfoId;
        }

        public String getComment() {
            return comment;
        }
    }
    private List<SubOrderAppendRate> detail;
    private String orderId;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderId() {
        return orderId;
    }

    /**
     * Returns the live field, so entries added to it become part of these params.
     */
    public List<SubOrderAppendRate> getDetail() {
        if (detail == null) {
            detail = new ArrayList<SubOrderAppendRate>();
        }
        return detail;
    }
}
