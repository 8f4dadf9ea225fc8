/*
 * Carries two boolean flags, read through isFollowed and isNewUser. When no result was set,
 * getResult creates and keeps an empty Result, so both flags read false.
 */
package com.brivazo.search.data;

import com.bellano.model.MGBaseData;

public class FollowTalentStatusData extends MGBaseData {
    private Result result;

    public Result getResult() {
        if (result == null) {
            result = new Result();
        }
        return result;
    }

    public static class Result {
        private boolean followstatus;//是否已经被该用户粉过
        private boolean isNew; //是否是新用户

        public boolean isFollowed() {
            return followstatus;
        }

        public boolean isNewUser() {
            return isNew;
        }
    }
}
