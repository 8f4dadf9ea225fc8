package com.brivazo.base.data;

import com.bellano.model.MGBaseData;

public class CoudanInfoData extends MGBaseData {
    private Result result;

    public Result getResult() {
        if (result == null) {
            result = new Result();
        }
        return result;
    }

    public static class Result {
        public String searchKey;
        public int fromPrice;
        public int toPrice;
        public int selectedPrice;
        /** The cart's total and what the offer takes off, as text in yuan. */
        public String totalPrice;
        public String cutPrice;
        public int coudanStatus;
        public String canNotCoudanTip;
        public int limitPrice;
        public int deltaPrice;
        public String tips;
        public String cartCoudanTip1;
        public String cartCoudanTip2;
        /** The make-up wall: its title, price range and tips. */
        public String title;
        public String from;
        public String to;
        public String wallTip1;
        public String wallTip2;
    }
}
