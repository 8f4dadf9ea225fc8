/*
 * Holds a response whose result splits attention users into a registered list and an unregistered
 * list, and carries an isEnd flag and an mbook string next to them.
 */
package com.brivazo.search.data;

import com.bellano.model.MGBaseData;

import java.util.List;

public class AttentionData extends MGBaseData{

    private Result result;

    /**
     * Returns the stored field directly, so the result is null when none was set; there is no lazy
     * fallback here.
     */
    public Result getResult() {
        return result;
    }

    public static class Result {
        private List<AttentionUser> registeredList;
        private List<AttentionUser> unRegisteredList;

        public boolean isEnd;
        public String  mbook = "";

        /**
         * Both list getters return their field as is and can return null, since neither creates an
         * empty list.
         */
        public List<AttentionUser> getRegisteredList() {
            return registeredList;
        }

        public List<AttentionUser> getUnRegisteredList() {
            return unRegisteredList;
        }
    }

    public static class AttentionUser {
        private int followStatus;

        public boolean isAttention;

        public String  userId          = "";
        public String  avatar          = "";
        public String  contactDisplayName       = "";
        public String  uname           = "";

        public int getFollowStatus() {
            return followStatus;
        }

        public void setFollowStatus(int followStatus) {
            this.followStatus = followStatus;
        }

    }
}
