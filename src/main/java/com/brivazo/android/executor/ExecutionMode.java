package com.brivazo.android.executor;

/**
 * to present the different executing modes when running tasks in a queue
 */
public enum ExecutionMode {
    /**
     * ExecutorFactory.newNamed passes this to ThreadPoolQueue.
     */
    SERIAL,
    CONCURRENT
}
