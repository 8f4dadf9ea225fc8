package com.brivazo.mwpsdk.api;

/** A started remote call. */
public interface ICall {
    void cancel();

    boolean isCanceled();
}
