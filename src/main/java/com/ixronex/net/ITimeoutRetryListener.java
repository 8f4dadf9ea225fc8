package com.ixronex.net;

/**
 * Told each time a request is retried after a time-out.
 */
public interface ITimeoutRetryListener {

    void onTimeoutRetry(int wastTime, int retryCount);
}
