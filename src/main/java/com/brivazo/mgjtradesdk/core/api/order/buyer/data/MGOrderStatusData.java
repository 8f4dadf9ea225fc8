/*
 * Response wrapper with one flag for whether the order can be deleted. A missing result yields a
 * fresh Result whose flag is false.
 */
package com.brivazo.mgjtradesdk.core.api.order.buyer.data;

import com.bellano.model.MGBaseData;

public class MGOrderStatusData extends MGBaseData {
    private Result result;

    public Result getResult() {
        if (result == null) {
            result = new Result();
        }
        return result;
    }

    public static class Result {
        public boolean canDelete;
    }
}
