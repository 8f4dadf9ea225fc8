/*
 * The customs check's answer; getResult creates an empty Result when none is held, so an absent
 * result reads checkStatus 0, the failed case.
 */
package com.brivazo.mgjtradesdk.core.api.cart.data;

import com.bellano.model.MGBaseData;

public class CheckHaigouResultData extends MGBaseData {
    private Result result;

    public Result getResult() {
        if (result == null) {
            result = new Result();
        }
        return result;
    }

    public static class Result {
        /** 0: the check failed, failReason says why. */
        public int checkStatus;
        public String failReason;
    }
}
