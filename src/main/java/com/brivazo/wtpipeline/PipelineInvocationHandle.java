package com.brivazo.wtpipeline;

import java.util.concurrent.TimeUnit;

/** The handle by which a caller starts a run, waits for it and cancels it. */
public interface PipelineInvocationHandle extends InvocationHandle {
    void await() throws InterruptedException;

    void awaitUninterruptibly();

    boolean await(long time, TimeUnit unit) throws InterruptedException;

    boolean isFinish();

    boolean isCanceled();
}
