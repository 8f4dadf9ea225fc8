package com.brivazo.xteam.runtimelibmanager;

/**
 * Told by RuntimeLibStatusNotify when the runtime library is installed and ready.
 */
public interface RuntimeLibStatusObserver {
    void onRuntimeLibReady();
}
