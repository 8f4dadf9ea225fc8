/*
 * Holds the parsed answer of the profile request; getResult never returns null, so callers can
 * read the name, avatar and background without checking first.
 */
package com.brivazo.xiaodian.edit.data;

import com.bellano.model.MGBaseData;

/**
 * A little shop's profile: name, avatar and background picture.
 */
public class ShopProfileData extends MGBaseData {
    private Result result;

    public Result getResult() {
        // The empty Result is not stored, so each call without a parsed result builds a new one
        // whose fields all read as null.
        return result == null ? new Result() : result;
    }

    public static class Result {
        private String name;
        private String avatar;
        private String background;

        public String getName() {
            return name;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getBackground() {
            return background;
        }
    }
}
