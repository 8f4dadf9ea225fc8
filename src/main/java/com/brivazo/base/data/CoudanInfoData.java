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
        public int cutPrice;
        public int coudanStatus;
        public String canNotCoudanTip;
        public int limitPrice;
        public int deltaPrice;
    }
}
