/*
 * Holds the context, user agent and time-out in seconds that the Volley queues are made with; all
 * three are fixed at construction.
 */
package com.ixronex.net;

import android.content.Context;

/**
 * What the Volley queues are made with.
 */
class VolleyNetworkConfig {
    final Context context;
    final String userAgent;
    final int timeoutSeconds;

    VolleyNetworkConfig(Context context, String userAgent, int timeoutSeconds) {
        this.context = context;
        this.userAgent = userAgent;
        this.timeoutSeconds = timeoutSeconds;
    }
}
