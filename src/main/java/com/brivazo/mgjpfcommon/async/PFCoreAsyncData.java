package com.brivazo.mgjpfcommon.async;

/**
 * The answer of a request that the server completes later: its result is asked for every
 * queryDelay ms, for at most maxQueryDelay ms.
 */
public class PFCoreAsyncData {
    public long queryDelay;
    public long maxQueryDelay;
}
