/*
 * Static entry points for getting executors: global, named or prioritized pools, Looper-backed
 * ones and the main-thread executor, plus task queues and posters. currentOrNull finds the
 * executor of the calling thread. It first reads BaseExecutor.CURRENT_EXECUTOR, which is set while
 * a wrapped task runs, and then falls back to the thread's Looper. currentOrMain, isMainThread and
 * ThreadSwitcher build on it.
 */
package com.brivazo.android.executor;

import android.os.Looper;

import com.brivazo.android.queue.GlobalQueue;
import com.brivazo.android.queue.LooperQueue;
import com.brivazo.android.queue.MainQueue;
import com.brivazo.android.queue.QueuePriority;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ExecutorFactory {

    @NotNull
    public static TaskExecutor wrap(@NotNull QueuePriority priority) {
        return new GlobalQueue(priority);
    }


    @NotNull
    public static TaskExecutor newNamed(@NotNull String name, @NotNull ExecutionMode mode) {
        return new com.brivazo.android.queue.ThreadPoolQueue(name, mode);
    }

    @NotNull
    public static TaskExecutor newWithPriority(@NotNull String name, int priority) {
        return new com.brivazo.android.queue.ThreadPoolQueue(name, priority);
    }

    @NotNull
    public static TaskExecutor fromLooper(@NotNull Looper looper) {
        return new com.brivazo.android.queue.LooperQueue(looper);
    }

    @NotNull
    public static TaskExecutor mainThread() {
        return MainQueue.getInstance();
    }

    @Nullable
    public static TaskExecutor currentOrNull() {
        TaskExecutor currentExecutor = BaseExecutor.CURRENT_EXECUTOR.get();
        try {
            // A Looper other than the main one gets a new LooperQueue on each call. A thread with
            // neither a running wrapped task nor a Looper gives null. Any throwable from the
            // Looper checks is ignored, and the method returns what it had found so far.
            if (currentExecutor == null && Looper.myLooper() != null) {
                if (Looper.myLooper().equals(Looper.getMainLooper())) {
                    currentExecutor = mainThread();
                } else {
                    currentExecutor = ExecutorFactory.fromLooper(Looper.myLooper());
                }
            }
        } catch (Throwable t) {
        }
        return currentExecutor;
    }

    @NotNull
    public static TaskExecutor currentOrMain() {
        TaskExecutor currentExecutor = currentOrNull();
        return currentExecutor == null ? mainThread() : currentExecutor;
    }

    /**
     * Decides by the executor found and not by the thread: true for the main executor or for a
     * LooperQueue on the main Looper, and false when no executor is found.
     */
    public static boolean isMainThread() {
        TaskExecutor current = currentOrNull();
        if (current == null) return false;
        if (mainThread().equals(current)) return true;
        return current instanceof com.brivazo.android.queue.LooperQueue
                && Looper.getMainLooper().equals(((LooperQueue) current).getHandler().getLooper());
    }

    @NotNull
    public static TaskQueue newTaskQueue() {
        return new com.brivazo.android.taskgroup.GroupedTaskQueue();
    }

    @NotNull
    public static Poster newPoster() {
        return new com.brivazo.android.singlerun.SingleRunGuard();
    }

    public ExecutorFactory() {
    }
}
