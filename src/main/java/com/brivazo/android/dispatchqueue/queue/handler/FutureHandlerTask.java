/*
 * A FutureTask bound to the Handler it is posted on: when cancel succeeds, any still-queued posts
 * of this task are removed from that Handler. A null handler skips the removal.
 */
package com.brivazo.android.dispatchqueue.queue.handler;

import android.os.Handler;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class FutureHandlerTask<V> extends FutureTask<V> {

    private final Handler handler;

    public  FutureHandlerTask(Callable<V> callable, Handler handler){
        super(callable);
        this.handler = handler;
    }

    public FutureHandlerTask(Runnable runnable, V result,Handler handler) {
        super(runnable, result);
        this.handler = handler;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        final boolean result = super.cancel(mayInterruptIfRunning);
        if (result && handler != null) {
            // removeCallbacks matches the Runnable itself, so only posts of this exact task object
            // are dropped.
            handler.removeCallbacks(this);
        }
        return result;
    }
}
