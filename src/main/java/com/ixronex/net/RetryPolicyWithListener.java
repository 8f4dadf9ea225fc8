/*
 * Extends Volley's default retry policy so a listener hears of each retry that follows a time-out,
 * with the time-out that expired and the new retry count.
 */
package com.ixronex.net;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

/**
 * Volley's retry policy that also tells a listener of each retry after a time-out.
 */
class RetryPolicyWithListener extends DefaultRetryPolicy {

    private final ITimeoutRetryListener mListener;

    RetryPolicyWithListener(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier, ITimeoutRetryListener listener) {
        super(initialTimeoutMs, maxNumRetries, backoffMultiplier);
        mListener = listener;
    }

    @Override
    public void retry(VolleyError error) throws VolleyError {
        // Read before super.retry, which grows the time-out by the backoff multiplier; if
        // super.retry throws because the retries are used up, the listener is not called.
        int timeout = getCurrentTimeout();
        super.retry(error);
        if (mListener != null && error instanceof TimeoutError) {
            mListener.onTimeoutRetry(timeout, getCurrentRetryCount());
        }
    }
}
