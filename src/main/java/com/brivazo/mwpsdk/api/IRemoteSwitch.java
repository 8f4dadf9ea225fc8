package com.brivazo.mwpsdk.api;

/** Switches of the remote-call SDK. */
public interface IRemoteSwitch {
    boolean isGlobalCacheSwitchOpen();
}
