/*
 * Holds the refresh-check response: a security level plus check title, text, button, key and
 * interval fields. getResult never returns null. A missing result becomes an empty Result whose
 * strings are null and whose ints are 0.
 */
package com.brivazo.login.coreapi.data;

import com.bellano.model.MGBaseData;
import com.brivazo.hotpatch.BreakPreverified;

public class RefreshLoginData extends MGBaseData {
    public RefreshLoginData() {
        try {
            BreakPreverified.class.getClass();
        } catch (Throwable t) {
        }
    }

    public static class Result {
        public Result() {
            try {
                BreakPreverified.class.getClass();
            } catch (Throwable t) {
            }
        }

        public int securityLevel;
        public String checkTitle;
        public String checkText;
        public String checkButton;
        public String checkKey;
        public int checkInterval;
    }

    private Result result;

    public Result getResult() {
        if (result == null) {
            result = new Result();
        }
        return result;
    }
}
