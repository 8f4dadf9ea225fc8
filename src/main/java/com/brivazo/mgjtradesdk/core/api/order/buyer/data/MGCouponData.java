/*
 * Holds one page of a coupon list. getResult stores a new Result on first null read, and
 * Result.getList does the same for the coupon list, so chained calls never see null and added
 * items stay.
 */
package com.brivazo.mgjtradesdk.core.api.order.buyer.data;

import com.bellano.model.MGBaseData;

import java.util.ArrayList;
import java.util.List;

public class MGCouponData extends MGBaseData {
    private MGCouponData.Result result;

    public MGCouponData() {
    }

    public MGCouponData.Result getResult() {
        if(this.result == null) {
            this.result = new MGCouponData.Result();
        }

        return this.result;
    }

    public static class Result {
        private List<CouponData> list;
        /**
         * isEnd starts true, so a Result that was never filled reads as the last page. nextPage
         * reads 0, and empty, header and banner stay null until set.
         */
        public boolean isEnd = true;
        public int nextPage;
        public EmptyData empty;
        public CouponHeaderData header;
        public BannerData banner;

        public Result() {
        }

        public List<CouponData> getList() {
            if(this.list == null) {
                this.list = new ArrayList();
            }

            return this.list;
        }
    }
}
