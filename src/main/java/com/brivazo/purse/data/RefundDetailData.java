/*
 * Holds a parsed refund's detail. The two key/value lists are created empty on first read, so
 * their getters never return null, while process and its steps are left as parsed and may be null.
 */
package com.brivazo.purse.data;

import java.util.ArrayList;
import java.util.List;

/** A refund: its rows, where it arrives, its steps, and how it was paid back (refundWay 1 or 2, baifumei). */
public class RefundDetailData {
    public int refundWay;
    public String failDesc;
    public RefundProcess process;
    private List<Item> list;
    private List<Item> arriveDetails;

    /**
     * Replaces a missing list with an empty one and keeps it, so anything added through the
     * returned list stays in this object.
     */
    public List<Item> getList() {
        if (list == null) {
            list = new ArrayList<Item>();
        }
        return list;
    }

    public List<Item> getArriveDetails() {
        if (arriveDetails == null) {
            arriveDetails = new ArrayList<Item>();
        }
        return arriveDetails;
    }

    public static class Item {
        private String key;
        private String value;

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * status and steps come straight from the answer; steps is not defaulted and can be null.
     */
    public static class RefundProcess {
        public int status;
        public List<RefundProcessStep> steps;
    }

    public static class RefundProcessStep {
        public String processStep;
        public String processStepDate;
        public String processStepTime;
    }
}
