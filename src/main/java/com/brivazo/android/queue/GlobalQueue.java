/*
 * Executor facade over the shared GlobalDispatcher for one priority level. Every submission is
 * forwarded to the dispatcher queue for that level. BACK_GROUND instances are declared serial,
 * matching the dispatcher's one-at-a-time handling of background work; the other levels are
 * concurrent.
 */
package com.brivazo.android.queue;

import com.brivazo.android.executor.BaseExecutor;
import com.brivazo.android.executor.ExecutionMode;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

public class GlobalQueue extends BaseExecutor {

    private final QueuePriority priority;

    public GlobalQueue(@NotNull QueuePriority priority) {
        super(priority == QueuePriority.BACK_GROUND ? ExecutionMode.SERIAL
                : ExecutionMode.CONCURRENT);
        this.priority = priority;
    }

    @Override
    public String getName() {
        return priority.name();
    }

    @Override
    public int getPriority() {
        // Maps levels to numbers where a smaller value means a more urgent level, from -2 for HIGH
        // to 19 for BACK_GROUND.
        switch (priority) {
            case HIGH: {
                return -2;
            }
            case DEFAULT: {
                return 0;
            }
            case LOW: {
                return 10;
            }
            case BACK_GROUND: {
                return 19;
            }
            default: {
                return Integer.MAX_VALUE;
            }
        }
    }

    @Override
    protected <T> Future<T> enqueueCallable(@NotNull Callable<T> callable) {
        // The FutureTask lets the dispatcher run the callable as a plain Runnable while the caller
        // reads the result. If the dispatcher refuses it after destroy, the task is never run.
        FutureTask<T> task = new FutureTask<>(callable);
        GlobalDispatcher.getInstance().enqueue(task, priority);
        return task;
    }

    @Override
    protected void enqueue(@NotNull Runnable runnable) {
        GlobalDispatcher.getInstance().enqueue(runnable, priority);
    }

    @Override
    public void awaitTermination(long l, @NotNull TimeUnit timeUnit) {
        // Always throws, because the dispatcher is shared by every GlobalQueue.
        throw new RuntimeException("GlobalQueue not support destroy");
    }

    /**
     * Instances with the same priority are equal since they feed the same dispatcher queue.
     */
    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GlobalQueue that = (GlobalQueue) o;

        if (priority != that.priority) return false;

        return true;
    }

    @Override public int hashCode() {
        return priority != null ? priority.hashCode() : 0;
    }
}
