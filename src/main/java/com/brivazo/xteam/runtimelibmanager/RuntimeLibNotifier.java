/*
 * Static registry of RuntimeLibListener instances, shared by the whole process, which
 * notifyRuntimeLibReady calls in the order they were added.
 */
package com.brivazo.xteam.runtimelibmanager;

import java.util.ArrayList;
import java.util.List;

public class RuntimeLibNotifier {

    /**
     * Duplicates are kept, so a listener added twice is called twice and one removeObserver drops
     * only one copy; a listener must not add or remove observers from inside onRuntimeLibReady,
     * because the for-each loop would then throw ConcurrentModificationException.
     */
    private static List<RuntimeLibListener> sObservers = new ArrayList<>();

    public RuntimeLibNotifier() {
    }

    public static void addObserver(RuntimeLibListener listener) {
        if (listener != null) {
            sObservers.add(listener);
        }
    }

    public static void removeObserver(RuntimeLibListener listener) {
        if (listener != null) {
            sObservers.remove(listener);
        }
    }

    public static void notifyRuntimeLibReady() {
        for (RuntimeLibListener listener : sObservers) {
            if (listener != null) {
                listener.onRuntimeLibReady();
            }
        }
    }

}
