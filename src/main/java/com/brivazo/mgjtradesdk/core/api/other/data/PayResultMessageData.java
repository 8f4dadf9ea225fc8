/*
 * An answer whose result is an empty type. getResult creates and keeps one when absent, so it
 * never returns null.
 */
package com.brivazo.mgjtradesdk.core.api.other.data;

import com.bellano.model.MGBaseData;

public class PayResultMessageData extends MGBaseData {
    private Result result;

    public Result getResult() {
        if (result == null) {
            result = new Result();
        }
        return result;
    }

    public static class Result {
    }
}
