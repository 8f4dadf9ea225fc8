package com.brivazo.android.executor.queue.future;

import android.os.Handler;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/** A task posted to a handler; cancelling it also takes it off the handler's queue. */
public class HandlerFuture<T> extends FutureTask<T> {
    private final Handler handler;

    public HandlerFuture(Callable<T> callable, Handler handler) {
        super(callable);
        this.handler = handler;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        handler.removeCallbacks(this);
        return super.cancel(mayInterruptIfRunning);
    }
}
