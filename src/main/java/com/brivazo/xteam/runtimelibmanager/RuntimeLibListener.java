/*
 * Callback for code that waits until the runtime library is ready.
 */
package com.brivazo.xteam.runtimelibmanager;

public interface RuntimeLibListener {

    void onRuntimeLibReady();

}
