/*
 * Holds the login banner response, an image address and a link, read through getters that never
 * return null. A missing result, image or link is replaced on first read with an empty Result or
 * an empty string, which is then kept.
 */
package com.brivazo.login.coreapi.data;

import com.bellano.model.MGBaseData;
import com.brivazo.hotpatch.BreakPreverified;

public class LoginBannerData extends MGBaseData {
    public LoginBannerData() {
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

        public String getLink() {
            if (this.link == null) {
                this.link = "";
            }
            return this.link;
        }

        public String getImage() {
            if (this.image == null) {
                this.image = "";
            }
            return this.image;
        }

        private String image;
        private String link;
    }

    private Result result;

    /**
     * Lazily creates an empty Result so callers can chain getResult().getImage() without null
     * checks.
     */
    public Result getResult() {
        if (result == null) {
            result = new Result();
        }
        return result;
    }
}
