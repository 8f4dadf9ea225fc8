package com.brivazo.imbase.conn;

import android.content.Context;

/**
 * The life of each chat manager: initEnv with the app's context, onStart when the chat starts,
 * onDestory when it stops.
 */
public abstract class IMBaseManager {
    protected Context ctx;

    protected void initEnv(Context context) {
        this.ctx = context;
    }

    protected void onStart() {
    }

    protected void onDestory() {
    }
}
