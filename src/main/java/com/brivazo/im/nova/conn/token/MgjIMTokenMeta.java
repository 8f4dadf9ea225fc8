/*
 * Holds an IM token response: a nested Result with token, user id, dao, primary and backup service
 * hosts and an isservice flag, read through getResult, which never returns null.
 */
package com.brivazo.im.nova.conn.token;

import com.bellano.model.MGBaseData;

public class MgjIMTokenMeta extends MGBaseData {
    public static class Result {
        public String token;
        public String userId;
        public String dao;
        public String serviceHost;
        public String serviceHostBackup;
        public int isservice;

        @Override
        public String toString() {
            // Only token, dao and serviceHost appear, with the host under the label strHosts.
            return "IMToken{"
                    + "token='" + token + '\''
                    + ", dao='" + dao + '\''
                    + ", strHosts='" + serviceHost + '\''
                    + '}';
        }
    }

    private Result result;

    public MgjIMTokenMeta() {
    }

    public Result getResult() {
        if (result == null) {
            result = new Result();
        }

        return result;
    }
}
