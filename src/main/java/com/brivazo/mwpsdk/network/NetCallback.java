package com.brivazo.mwpsdk.network;

/** Told when the network step of a call has its answer. */
public interface NetCallback {
    void onCompleted(NetResponse response);
}
