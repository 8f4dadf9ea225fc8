package com.brivazo.mgjpaysdk.data;

/**
 * The answer of a Maibei payment: when the server completes it later (isAsync), its result is asked
 * for every queryDelay seconds, for at most maxQueryDelay seconds.
 */
public class MaibeiPayQueryResult {
    public boolean isAsync;
    public float queryDelay;
    public float maxQueryDelay;
}
