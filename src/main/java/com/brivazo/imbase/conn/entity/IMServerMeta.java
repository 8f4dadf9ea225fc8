package com.brivazo.imbase.conn.entity;

import android.text.TextUtils;

/**
 * Where and how to log in to the message server: the prior and backup addresses, the port, the
 * chat user and its token.
 */
public class IMServerMeta {
    public String priorIP;
    public String backupIP;
    public int port;
    public String userId;
    public String token;
    public String dao;
    public int priorConnFailureTimes;
    public int backConnFailureTimes;

    /** A meta serves a login when it names a user, a token, an address and a port. */
    public boolean check() {
        return !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(token)
                && (!TextUtils.isEmpty(priorIP) || !TextUtils.isEmpty(backupIP)) && port > 0;
    }

    @Override
    public String toString() {
        return "IMServerMeta(" + priorIP + "," + backupIP + ":" + port + ",user:" + userId + ")";
    }
}
