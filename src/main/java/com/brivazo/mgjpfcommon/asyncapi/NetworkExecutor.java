/*
 * Supplies one lazily created scheduled pool of two threads for network work. Both immediate and
 * delayed tasks run on it.
 */
package com.brivazo.mgjpfcommon.asyncapi;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * A Executor Manager which manages the Executor should be used while do networking stuff.
 */
public class NetworkExecutor {
    private static ScheduledExecutorService sExecutor;

    /**
     * Synchronized so that concurrent first calls create only one pool.
     */
    public static synchronized ScheduledExecutorService getExecutor() {
        if (sExecutor == null) {
            sExecutor = createExecutor();
        }
        return sExecutor;
    }

    private static ScheduledExecutorService createExecutor() {
        return Executors.newScheduledThreadPool(2);
    }

    public static void execute(Runnable runnable) {
        getExecutor().execute(runnable);
    }

    public static void executeDelay(long delayMillis, Runnable runnable) {
        // The delay is in milliseconds, and the task runs on a pool thread, not on the caller's
        // thread.
        getExecutor().schedule(runnable, delayMillis, TimeUnit.MILLISECONDS);
    }
}
