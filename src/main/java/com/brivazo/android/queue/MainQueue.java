/*
 * Lazily built singleton LooperQueue on the main Looper, so its tasks run on the main thread. The
 * synchronized getInstance ensures only one instance is built.
 */
package com.brivazo.android.queue;

import android.os.Looper;

import com.brivazo.android.executor.TaskExecutor;

public class MainQueue extends LooperQueue {

    private static TaskExecutor mainInstance;

    public static synchronized TaskExecutor getInstance() {
        if (mainInstance == null) {
            mainInstance = new MainQueue();
        }
        return mainInstance;
    }

    private MainQueue() {
        super(Looper.getMainLooper());
    }

    @Override
    public String getName() {
        return "Main_Queue";
    }

    @Override
    public int getPriority() {
        return Integer.MAX_VALUE;
    }
}
