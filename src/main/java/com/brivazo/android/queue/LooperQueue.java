/*
 * Serial executor that posts work to an Android Handler bound to the given Looper, so tasks run on
 * that Looper's thread and immediate posts run in order. Callables are wrapped in HandlerFuture to
 * give the caller a Future. Delayed work uses postDelayed rather than a separate scheduler.
 * Equality and hashing follow the Looper, so two queues on one Looper compare equal.
 */
package com.brivazo.android.queue;

import android.os.Handler;
import android.os.Looper;

import com.brivazo.android.executor.BaseExecutor;
import com.brivazo.android.executor.ExecutionMode;
import com.brivazo.android.executor.queue.future.HandlerFuture;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

public class LooperQueue extends BaseExecutor {

    @NotNull
    private final Handler handler;

    public LooperQueue(@NotNull Looper looper) {
        super(ExecutionMode.SERIAL);
        handler = new Handler(looper);
    }

    @NotNull
    public Handler getHandler() {
        return handler;
    }

    @Override
    protected <T> Future<T> enqueueCallable(@NotNull Callable<T> callable) {
        HandlerFuture<T> future = new HandlerFuture<>(callable, handler);
        handler.post(future);
        return future;
    }

    @Override
    protected void enqueue(@NotNull Runnable runnable) {
        handler.post(runnable);
    }

    @Override
    protected <T> Future<T> scheduleDelayed(@NotNull Callable<T> callable, long delay, TimeUnit timeUnit) {
        HandlerFuture<T> future = new HandlerFuture<>(callable, handler);
        // The delay is truncated to whole milliseconds; for example, 1500 microseconds becomes 1
        // ms.
        handler.postDelayed(future, timeUnit.toMillis(delay));
        return future;
    }

    @Override
    public String getName() {
        return String.format("LooperQueue:%s", handler.getLooper());
    }

    @Override
    public void awaitTermination(long l, TimeUnit timeUnit) {
        // Always throws; no shutdown is offered for a Looper-backed queue.
        throw new RuntimeException(getClass().getSimpleName() + " not support destroy");
    }

    @Override
    public int getPriority() {
        return Integer.MAX_VALUE;
    }

    @Override
    public int hashCode() {
        return handler.getLooper() != null ? handler.getLooper().hashCode() : super.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || !(o instanceof LooperQueue)) return false;
        LooperQueue that = (LooperQueue) o;
        // Compares Loopers rather than Handlers, so queues wrapping different Handlers on one
        // Looper are equal.
        if (handler.getLooper() != null ? !handler.getLooper().equals(that.handler.getLooper())
                : that.handler.getLooper() != null) {
            return false;
        }
        return true;
    }


}
