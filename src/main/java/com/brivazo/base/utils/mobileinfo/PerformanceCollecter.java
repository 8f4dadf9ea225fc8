package com.brivazo.base.utils.mobileinfo;

import android.os.SystemClock;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Measures how long a page (by its url) or a payment takes, from its start to its end; a page that
 * closes before its end is dropped.
 */
public class PerformanceCollecter {

    private static final String TAG = "PerformanceCollecter";
    private static final PerformanceCollecter sInstance = new PerformanceCollecter();

    private final Map<String, Long> mStarts = new ConcurrentHashMap<String, Long>();

    public static PerformanceCollecter instance() {
        return sInstance;
    }

    public void logPerformanceStart(String key) {
        if (key != null) {
            mStarts.put(key, SystemClock.elapsedRealtime());
        }
    }

    /** The time from the start of key to now in ms, logged; -1 when key was not started. */
    public long logPerformanceEnd(String key) {
        Long start = key == null ? null : mStarts.remove(key);
        if (start == null) {
            return -1;
        }
        long cost = SystemClock.elapsedRealtime() - start;
        Log.d(TAG, key + " took " + cost + " ms");
        return cost;
    }

    public void logPerformanceRemove(String key) {
        if (key != null) {
            mStarts.remove(key);
        }
    }

    private static final String PAY_ID = "create_pay_id";

    /** The payment id's creation: from the order's confirmation to the cashier. */
    public void createPayIdStart() {
        logPerformanceStart(PAY_ID);
    }

    public long createPayIdEnd() {
        return logPerformanceEnd(PAY_ID);
    }
}
