/*
 * Contract for a task queue: execute runs a task without waiting, executeSync and runAndWait
 * block, submit returns a Future and schedule runs a task after a delay. It also reports name,
 * priority, serial or concurrent mode and run state. BaseExecutor implements the task-running
 * methods on top of queueing supplied by subclasses.
 */
package com.brivazo.android.executor;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public interface TaskExecutor {

    TaskExecutor execute(Runnable runnable);

    TaskExecutor executeSync(final Runnable task);

    void awaitTermination(long timeout, TimeUnit timeUnit);

    <T> T runAndWait(Callable<T> callable) throws ExecutionException, InterruptedException;

    <T> Future<T> submit(Callable<T> callable);

    <T> Future<T> schedule(Callable<T> callable, long delay, TimeUnit timeUnit);

    String getName();
    int getPriority();

    ExecutionMode getMode();
    ExecutorState getState();


}
