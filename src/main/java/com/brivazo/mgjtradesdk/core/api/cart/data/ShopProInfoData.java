/*
 * A shop's promotions as a list of Pro, which getList and getProList both return, creating an
 * empty list first when none is held. Each Pro carries its campaign id, display texts, claim state
 * and whether it must be claimed.
 */
package com.brivazo.mgjtradesdk.core.api.cart.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A shop's promotions.
 */
public class ShopProInfoData {
    private List<Pro> list;

    public List<Pro> getList() {
        if (list == null) {
            list = new ArrayList<Pro>();
        }
        return list;
    }

    public List<Pro> getProList() {
        return getList();
    }

    public static class Pro {
        /** 1: can be claimed, 2: claimed. */
        public int canGet;
        /**
         * Returned by both getCampId and getProId, so the two always agree.
         */
        private String campId;
        private String effectDesc;
        private String limitDesc;
        private String validTime;
        private String cutPrice;
        private String proInfo;
        private boolean needGet;
        private boolean alreadGet;

        public String getCampId() {
            return campId;
        }

        /** The promotion's id (campId), as the cart's claim names it. */
        public String getProId() {
            return campId;
        }

        public String getEffectDesc() {
            return effectDesc;
        }

        public String getLimitDesc() {
            return limitDesc;
        }

        public String getValidTime() {
            return validTime;
        }

        public String getCutPrice() {
            return cutPrice;
        }

        public String getProInfo() {
            return proInfo;
        }

        public boolean isNeedGet() {
            return needGet;
        }

        public boolean isAlreadGet() {
            return alreadGet;
        }

        /**
         * The only setter of Pro: it marks a promotion claimed and leaves canGet unchanged.
         */
        public void setAlreadGet(boolean alreadGet) {
            this.alreadGet = alreadGet;
        }
    }
}
