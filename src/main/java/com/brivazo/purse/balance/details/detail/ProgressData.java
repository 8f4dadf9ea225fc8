/*
 * Holds the progress data for one withdrawal: an arrival text, an integer status, a list of
 * key/value rows and a list of timeline labels. Each getter replaces a null field with an empty
 * string or an empty list on first read and stores it, so no getter returns null. The status field
 * has no getter and is read directly.
 */
package com.brivazo.purse.balance.details.detail;

import com.brivazo.hotpatch.BreakPreverified;

import java.util.ArrayList;
import java.util.List;

import proguard.annotation.KeepClassMembers;

/**
 * 提现详情页进度数据
 */
@KeepClassMembers
public class ProgressData {

    private String arrived;

    /**
     * Read by the withdrawal detail page as a 1-based step; that page subtracts one to pick the
     * timeline position.
     */
    public int status;
    private List<ProgressItem> list;
    private List<String> timeLine;

    public ProgressData() {
        // hotpatch marker, never executed
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverified = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    public String getArrived() {
        if (arrived == null) {
            arrived = "";
        }
        return arrived;
    }

    public List<ProgressItem> getList() {
        if (list == null) {
            list = new ArrayList<ProgressItem>();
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
    public static class ProgressItem {
        private String key;
        private String value;

        public ProgressItem() {
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> preverified = BreakPreverified.class;
                } catch (Throwable e) {}
            }
        }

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
