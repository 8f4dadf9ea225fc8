/*
 * Lazily created shared scheduler that runs delayed Runnable or Callable tasks on one named
 * thread. destroy shuts that executor down and clears the shared instance, so the next getInstance
 * builds a fresh scheduler.
 */
package com.brivazo.android.queue;

import com.brivazo.android.executor.util.NamedThreadFactory;

import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DelayScheduler {

    private static DelayScheduler instance;

    private final ScheduledThreadPoolExecutor scheduler;

    public DelayScheduler() {
        // With one core thread, due tasks run one at a time in order of their due time.
        scheduler = new ScheduledThreadPoolExecutor(1, new NamedThreadFactory("Global-Delay"));
    }

    public static DelayScheduler getInstance() {
        synchronized (DelayScheduler.class) {
            if (instance == null) {
                instance = new DelayScheduler();
            }
            return instance;
        }
    }

    /**
     * 延迟执行一个任务
     */
    public ScheduledFuture<?> schedule(Runnable runnable, long delay, TimeUnit unit) {
        return scheduler.schedule(runnable, delay, unit);
    }

    /**
     * 延迟执行一个有返回值的任务
     */
    public <V> ScheduledFuture<V> schedule(Callable<V> task, long delay, TimeUnit unit) {
        return scheduler.schedule(task, delay, unit);
    }

    /**
     * Under the executor's default policy, delayed tasks already scheduled still run after
     * shutdown, while new schedule calls on this object are rejected.
     */
    public void destroy() {
        synchronized (DelayScheduler.class) {
            scheduler.shutdown();
            instance = null;
        }
    }

}
