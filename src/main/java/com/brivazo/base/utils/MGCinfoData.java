package com.brivazo.base.utils;

import com.bellano.model.MGBaseData;

/**
 * The user's counts that screens show as badges (the goods in the cart).
 */
public class MGCinfoData extends MGBaseData {
    private Result result;

    public Result getResult() {
        if (result == null) {
            result = new Result();
        }
        return result;
    }

    public static class Result {
        public int cCartCount;
    }
}
