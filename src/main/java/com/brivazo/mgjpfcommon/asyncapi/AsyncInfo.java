/*
 * Holds the outcome of an asynchronous request: a status code (failed, succeeded or retry), a
 * ticket, polling limits and an error message. Status and message stay mutable, while the ticket
 * and limits are fixed at construction.
 */
package com.brivazo.mgjpfcommon.asyncapi;

import proguard.annotation.KeepClassMembers;

/**
 * Keeps these members' names intact under ProGuard.
 */
@KeepClassMembers
public class AsyncInfo {
    public static final int STATUS_FAILED = 0;
    public static final int STATUS_SUCCEED = 1;
    public static final int STATUS_RETRY = 2;
    public int status;
    public final String ticket;
    public final int queryDelay;
    public final int maxQueryCount;
    public final int maxQueryDuration;
    public String errorMsg;

    public AsyncInfo(int status, String ticket, int queryDelay, int maxQueryCount,
            int maxQueryDuration, String errorMsg) {
        this.status = status;
        this.ticket = ticket;
        this.queryDelay = queryDelay;
        this.maxQueryCount = maxQueryCount;
        this.maxQueryDuration = maxQueryDuration;
        this.errorMsg = errorMsg;
    }
}
