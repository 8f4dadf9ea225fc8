/*
 * Runs a task on one chosen executor, inline when the caller is already on it or the executor is
 * null. The no-argument constructor binds to the executor of the thread that constructs it, or to
 * the main one when none is found.
 */
package com.brivazo.android.executor;

import org.jetbrains.annotations.NotNull;

/**
 * to send a piece of work to target tasks executor
 */
public class ThreadSwitcher {

    private TaskExecutor executor;

    public ThreadSwitcher() {
        this(ExecutorFactory.currentOrMain());
    }

    public ThreadSwitcher(@NotNull TaskExecutor executor) {
        this.executor = executor;
    }

    public void runOnTarget(@NotNull Runnable task) {
        TaskExecutor currentExecutor = ExecutorFactory.currentOrNull();
        if (executor == null) {
            task.run();
        } else if (executor.equals(currentExecutor)) {
            task.run();
        } else {
            executor.execute(task);
        }
    }
}
