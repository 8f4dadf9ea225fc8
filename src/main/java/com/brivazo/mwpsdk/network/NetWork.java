package com.brivazo.mwpsdk.network;

/** Sends a request and tells the callback of its answer; the returned tag cancels it. */
public interface NetWork {
    Object asyncCall(NetRequest request, NetCallback callback);

    void cancel(Object tag);
}
