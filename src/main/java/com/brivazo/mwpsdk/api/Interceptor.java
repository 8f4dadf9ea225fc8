package com.brivazo.mwpsdk.api;

/** Sees, and may replace, each response before its callbacks get it. */
public interface Interceptor {
    IRemoteResponse intercept(Chain chain);

    interface Chain {
        IRemoteResponse response();
    }
}
