/*
 * Holds a withdrawal detail record: a public status code, an arrival text, a list of key/value
 * rows and a list of timeline strings. Each getter swaps a null field for an empty string or list
 * on first call and stores it, so callers never get null and later calls return that same
 * instance.
 */
package com.brivazo.purse.balance.details.detail;

import com.brivazo.hotpatch.BreakPreverified;

import java.util.ArrayList;
import java.util.List;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class WithdrawData {

    public WithdrawData() {
        try {
            Class<BreakPreverified> c = BreakPreverified.class;
        } catch (Throwable e) {}
    }

    public int status;
    private String arrived;
    private List<Item> list;
    private List<String> timeLine;

    public String getArrived() {
        if (arrived == null) {
            arrived = "";
        }
        return arrived;
    }

    /**
     * The created list is kept in the field, so items a caller adds through it stay in this
     * object.
     */
    public List<Item> getList() {
        if (list == null) {
            list = new ArrayList<Item>();
        }
        return list;
    }

    public List<String> getTimeLine() {
        if (timeLine == null) {
            timeLine = new ArrayList<String>();
        }
        return timeLine;
    }

    @KeepClassMembers
    public static class Item {

        public Item() {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }

        private String key;
        private String value;

        public String getKey() {
            if (key == null) {
                key = "";
            }
            return key;
        }

        public String getValue() {
            if (value == null) {
                value = "";
            }
            return value;
        }
    }
}
