/*
 * Keeps a static list of observers and calls onRuntimeLibReady on each when RuntimeLibManager
 * reports a loaded runtime plugin.
 */
package com.brivazo.xteam.runtimelibmanager;

import java.util.ArrayList;
import java.util.List;

public class RuntimeLibStatusNotify {
    /**
     * Not synchronized; duplicates are allowed, so an observer registered twice is called twice
     * and one unregister removes a single entry.
     */
    private static List<RuntimeLibStatusObserver> sObservers = new ArrayList<RuntimeLibStatusObserver>();

    public static void registerObserver(RuntimeLibStatusObserver observer) {
        if (null != observer) {
            sObservers.add(observer);
        }
    }

    public static void unregisterObserver(RuntimeLibStatusObserver observer) {
        if (null != observer) {
            sObservers.remove(observer);
        }
    }

    public static void onRuntimePluginInstalled() {
        for (RuntimeLibStatusObserver observer : sObservers) {
            if (null != observer) {
                observer.onRuntimeLibReady();
            }
        }
    }
}
