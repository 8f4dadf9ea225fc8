/*
 * Base for repeated result queries that stop at a fixed deadline. The deadline is set when the
 * poller is built, not when polling starts. poll() either reports a timeout or hands off to a
 * subclass's doQuery(). The subclass is expected to schedule its query after delayMillis and call
 * poll() again while the result is still pending. Results reach the caller only through
 * ResultCallback, with status set to one of the constants below.
 */
package com.brivazo.mgjpfbasesdk.cashierdesk;

import android.os.Handler;
import android.os.Looper;

import com.brivazo.hotpatch.BreakPreverified;

import java.util.HashMap;

public abstract class PayResultPoller<T> {
    public static final int STATUS_ERROR = 1;
    public static final int STATUS_RETRY = 2;
    /**
     * Used when the server reports the result as finished. The value is unrelated to the server's
     * own status field.
     */
    public static final int STATUS_SUCCESS = 1001;
    public static final int STATUS_TIMEOUT = 0;
    protected final ResultCallback<T> callback;
    protected final long delayMillis;
    protected final Handler mHandler;
    /**
     * Absolute wall-clock deadline in milliseconds.
     */
    protected final long mStopTime;
    protected final HashMap<String, String> params;

    public interface ResultCallback<T> {
        void onResult(int status, String message, T data);
    }

    protected abstract void doQuery();

    public PayResultPoller(long delayMillis, long timeoutMillis, HashMap<String, String> params, ResultCallback<T> callback) {
        // Never runs; the BreakPreverified reference is there for the hot-patch tooling.
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> hotpatchMarker = BreakPreverified.class;
            } catch (Throwable e) {
            }
        }
        this.delayMillis = delayMillis;
        // With timeoutMillis 10000, a poller built at time T times out at T+10000, however long
        // the first poll() is delayed.
        this.mStopTime = System.currentTimeMillis() + timeoutMillis;
        this.params = params;
        this.callback = callback;
        // Tied to the main looper, so the delayed query runnables are posted to the main thread.
        this.mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * The timeout is checked only here, before each query is scheduled. A query already scheduled
     * still runs and may report success after the deadline has passed.
     */
    public void poll() {
        if (isTimedOut()) {
            // Reports STATUS_TIMEOUT with a fixed message and no data, and stops the chain,
            // because doQuery is not called.
            this.callback.onResult(STATUS_TIMEOUT, "查询超时，请稍后再试", null);
        } else {
            doQuery();
        }
    }

    protected boolean isTimedOut() {
        return System.currentTimeMillis() >= this.mStopTime;
    }
}
