/*
 * Executor backed by its own thread pool, whose threads are named after the queue. One constructor
 * sizes a fixed pool from a thread count. The other uses a single thread for serial mode and a
 * cached pool otherwise. Submissions go straight to that pool, and awaitTermination marks the
 * inherited state destroyed, shuts the pool down and can wait.
 */
package com.brivazo.android.queue;

import com.brivazo.android.executor.BaseExecutor;
import com.brivazo.android.executor.ExecutionMode;
import com.brivazo.android.executor.ExecutorState;
import com.brivazo.android.executor.util.NamedThreadFactory;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

public class ThreadPoolQueue extends BaseExecutor {

    /**
     * Defaults to 10, the value GlobalQueue reports for LOW; setPriority can change it.
     */
    protected int priority = 10;

    private final String name;

    private final ExecutorService threadPool;

    public ThreadPoolQueue(@NotNull String name, int threadCount) {
        // The mode is picked before clamping, so 0 or a negative count gives a serial queue on one
        // thread; for example, threadCount -3 becomes 1.
        super(threadCount <= 1 ? ExecutionMode.SERIAL : ExecutionMode.CONCURRENT);
        threadCount = threadCount < 1 ? 1 : threadCount;
        this.name = name;
        this.threadPool =
                Executors.newFixedThreadPool(threadCount, new NamedThreadFactory(this.name));
    }

    public ThreadPoolQueue(@NotNull String name, @NotNull ExecutionMode executionMode) {
        super(executionMode);
        this.name = name;
        if (ExecutionMode.SERIAL.equals(executionMode)) {// 串行模式使用单个线程
            this.threadPool =
                    Executors.newSingleThreadExecutor(new NamedThreadFactory(this.name));
        } else {
            this.threadPool = Executors.newCachedThreadPool(new NamedThreadFactory(this.name));
        }
    }

    @Override
    public String getName() {
        return name;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    @Override
    public int getPriority() {
        return priority;
    }

    @Override
    protected <T> Future<T> enqueueCallable(@NotNull Callable<T> callable) {
        return threadPool.submit(callable);
    }

    @Override
    protected void enqueue(@NotNull Runnable runnable) {
        threadPool.execute(runnable);
    }

    @Override
    public void awaitTermination(long timeout, @NotNull TimeUnit timeUnit) {
        state.set(ExecutorState.DESTROYED);
        threadPool.shutdown();
        // A timeout of 0 or less returns right after shutdown without waiting. An interrupt just
        // ends the wait early.
        if (timeout > 0) {
            try {
                threadPool.awaitTermination(timeout, timeUnit);
            } catch (InterruptedException ignored) {
            }
        }
    }
}
