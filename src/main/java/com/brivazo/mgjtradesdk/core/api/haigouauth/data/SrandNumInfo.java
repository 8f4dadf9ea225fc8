/*
 * Wraps a random number string; getResult creates an empty Result when none is held, so getRandNum
 * then returns null instead of failing.
 */
package com.brivazo.mgjtradesdk.core.api.haigouauth.data;

import com.bellano.model.MGBaseData;

public class SrandNumInfo extends MGBaseData {
    private Result result;

    public Result getResult() {
        if (result == null) {
            result = new Result();
        }
        return result;
    }

    public static class Result {
        private String randNum;

        public String getRandNum() {
            return randNum;
        }
    }
}
