/*
 * The identity check's answer; getResult creates an empty Result when none is held, whose authType
 * then reads 0 and whose tip getters return null, as they do whenever a tip is missing.
 */
package com.brivazo.mgjtradesdk.core.api.haigouauth.data;

import com.bellano.model.MGBaseData;

public class HaigouAuthData extends MGBaseData {
    private Result result;

    public Result getResult() {
        if (result == null) {
            result = new Result();
        }
        return result;
    }

    public static class Result {
        public int authType;
        private AuthInfoTips authInfoTips;
        private AuthenticatedTip authenticatedTip;

        public AuthenticatedTip getAuthenticatedTip() {
            return authenticatedTip;
        }

        public AuthInfoTips getAuthInfoTips() {
            return authInfoTips;
        }
    }
}
