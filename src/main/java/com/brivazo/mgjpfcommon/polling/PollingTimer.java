package com.brivazo.mgjpfcommon.polling;

/**
 * Poll interval and timeout, in seconds.
 */
public class PollingTimer {
    public final float interval;
    public final float timeout;

    public PollingTimer(float interval, float timeout) {
        this.interval = interval;
        this.timeout = timeout;
    }
}
