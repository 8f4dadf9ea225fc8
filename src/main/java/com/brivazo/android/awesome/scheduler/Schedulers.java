/*
 * Holds two shared RxJava schedulers, built once when the class is first used: a computation
 * scheduler over the default-priority executor, and an IO scheduler over an executor created with
 * the name RXJAVA-IO and priority 3. fromExecutor wraps any other TaskExecutor the same way.
 */
package com.brivazo.android.awesome.scheduler;

import com.brivazo.android.executor.ExecutorFactory;
import com.brivazo.android.executor.TaskExecutor;
import com.brivazo.android.queue.QueuePriority;

import rx.Scheduler;

public class Schedulers {
    private static final Schedulers INSTANCE = new Schedulers();

    private final Scheduler computationScheduler;
    private final Scheduler ioScheduler;

    private Schedulers() {
        computationScheduler = fromExecutor(
                ExecutorFactory.wrap(QueuePriority.DEFAULT));

        ioScheduler = fromExecutor(
                ExecutorFactory.newWithPriority("RXJAVA-IO", 3));
    }


    /**
     * Every call makes a new scheduler; the getters return the shared instances.
     */
    public static Scheduler fromExecutor(TaskExecutor executor) {
        return new ExecutorScheduler(executor);
    }

    public static Scheduler getIoScheduler() {
        return INSTANCE.ioScheduler;
    }

    public static Scheduler getComputationScheduler() {
        return INSTANCE.computationScheduler;
    }
}
