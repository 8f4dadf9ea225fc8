package com.brivazo.mwpsdk.api;

/** The context of one remote call, handed to its callbacks. */
public interface IRemoteContext {
    boolean isAsyncCall();
}
