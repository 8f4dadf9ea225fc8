package com.brivazo.mwpsdk.api;

/** Where the SDK reads the version of the command set that the server may push. */
public interface RemoteConfigCenter {
    String getMCommandVersion();
}
