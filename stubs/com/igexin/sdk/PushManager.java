package com.igexin.sdk;

import android.content.Context;

/** Stand-in for the Getui push SDK (not served): initializing it keeps the context, nothing arrives. */
public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private Context context;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        this.context = context;
    }
}
