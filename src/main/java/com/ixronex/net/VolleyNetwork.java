package com.ixronex.net;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The process's Volley request queue. There is no Cronet stack here, so the Cronet queue is the
 * plain one and never reported ready.
 */
class VolleyNetwork {

    private static VolleyNetwork sInstance;

    private final RequestQueue mQueue;

    private VolleyNetwork(VolleyNetworkConfig config) {
        mQueue = Volley.newRequestQueue(config.context);
    }

    static synchronized VolleyNetwork getInstance(VolleyNetworkConfig config) {
        if (sInstance == null) {
            sInstance = new VolleyNetwork(config);
        }
        return sInstance;
    }

    RequestQueue getRequestQueue() {
        return mQueue;
    }

    RequestQueue getCronetRequestQueue() {
        return mQueue;
    }

    boolean useCronetQueue() {
        return false;
    }
}
