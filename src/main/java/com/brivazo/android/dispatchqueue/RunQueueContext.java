/*
 * Runs a task on a fixed queue: inline when the caller is already on that queue or the queue is
 * null, and posted with async otherwise.
 */
package com.brivazo.android.dispatchqueue;

import org.jetbrains.annotations.NotNull;

public class RunQueueContext {
    private Queue queue;

    /**
     * 默认以创建线程队列作为运行队列
     */
    public RunQueueContext() {
        // The default queue is captured when the object is constructed, on the constructing
        // thread, not when run is called.
        this(DispatchUtil.getDefaultQueue());
    }

    /**
     * 指定队列
     */
    public RunQueueContext(@NotNull Queue queue) {
        this.queue = queue;
    }

    public void run(Runnable runnable) {
        Queue  currentQueue = DispatchUtil.getCurrentQueue();
        if(queue == null){
            runnable.run();
        }else if (queue.equals(currentQueue)) {
            runnable.run();
        } else {
            queue.async(runnable);
        }
    }
}
