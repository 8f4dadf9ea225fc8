/*
 * The answer to a cart change; getResult creates an empty Result when none is held, so callers
 * never see null.
 */
package com.brivazo.mgjtradesdk.core.api.cart.data;

import com.bellano.model.MGBaseData;

public class MGCartChangeData extends MGBaseData {
    private Result result;

    public Result getResult() {
        if (result == null) {
            result = new Result();
        }
        return result;
    }

    public static class Result {
        public String couponText;
        public boolean isWin;
        /**
         * Read only through getcCartCount; 0 when the answer carried no count.
         */
        private int cCartCount;
        private String winDesc;

        public int getcCartCount() {
            return cCartCount;
        }

        public String getWinDesc() {
            return winDesc;
        }
    }
}
