package com.ixronex.net;

import android.content.Context;

/**
 * Makes the executor that sends the app's requests: Volley's.
 */
public class AMExecutorFactory {

    public static AMExecutor createExecutor(Context context, AMExecutorConfig config) {
        return AMExecutorVolley.getInstance(context, config);
    }
}
