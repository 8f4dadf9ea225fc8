package com.ixronex.net;

/**
 * How an executor is built: user agent, time-out in milliseconds, and the network stack.
 */
public class AMExecutorConfig {
    public String userAgent;
    public int timeout;
    public boolean legacyMode = true;
}
