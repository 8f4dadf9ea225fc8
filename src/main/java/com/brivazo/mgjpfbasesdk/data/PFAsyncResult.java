package com.brivazo.mgjpfbasesdk.data;

/**
 * An answer that the server completes later: poll every queryDelay seconds, for at most
 * maxQueryDelay seconds.
 */
public class PFAsyncResult {
    public int queryDelay;
    public int maxQueryDelay;
}
