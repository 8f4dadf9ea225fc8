/*
 * Operations that send Runnables to given TaskExecutors, singly or chained;
 * ExecutorFactory.newTaskQueue returns a GroupedTaskQueue.
 */
package com.brivazo.android.executor;

public interface TaskQueue {
    void await();
    void runOn(Runnable runnable, TaskExecutor executor);
    void runOnSync(Runnable runnable, TaskExecutor executor);
    TaskQueue chainRun(Runnable runnable, TaskExecutor executor);
    TaskQueue andThen();
    TaskQueue andFinally();
}
