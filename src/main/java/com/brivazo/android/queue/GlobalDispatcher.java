/*
 * A single daemon dispatcher thread drains four priority queues into a shared thread pool. enqueue
 * drops a task into the queue for its priority and wakes the dispatcher. run always takes from
 * high, then default, then low, and only when those are empty hands one background task to the
 * pool; backgroundRunning keeps background work to one task at a time. With nothing to dispatch,
 * the thread waits on the condition for up to five seconds. After destroy, it exits once every
 * queue is empty and the pool has terminated.
 */
package com.brivazo.android.queue;

import com.brivazo.android.executor.util.NamedThreadFactory;
import com.brivazo.android.executor.util.SystemConfig;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.jetbrains.annotations.NotNull;

public class GlobalDispatcher implements Runnable {

    private static GlobalDispatcher instance;

    // 最多并行处理多少任务
    private final int maxProcessors;

    private final ExecutorService threadPool;

    private final BlockingQueue<Runnable> highQueue;

    private final BlockingQueue<Runnable> defaultQueue;

    private final BlockingQueue<Runnable> lowQueue;

    private final BlockingQueue<Runnable> backgroundQueue;

    private final Thread scheduleThread;

    // 后台队列运行状态
    private final AtomicBoolean backgroundRunning;

    private final Lock lock;

    // 是否有等待执行的任务
    private final AtomicBoolean hasPending;

    private AtomicBoolean destroyed;

    private final Condition condition;

    private GlobalDispatcher() {
        // Upper bound on pool threads, read from system config with 40 as the fallback.
        maxProcessors = SystemConfig.getInt("dispatch.max.global.queue.processor.number", 40);
        // 核心线程数是1，空闲线程超过10毫秒便会销毁
        this.threadPool = new ThreadPoolExecutor(1, maxProcessors, 10000, TimeUnit.MICROSECONDS,
                new SynchronousQueue<Runnable>(true), new NamedThreadFactory("Global"),
                new QueueingRejectionHandler());
        // 用linked队列
        this.highQueue = new LinkedBlockingQueue<>();
        this.defaultQueue = new LinkedBlockingQueue<>();
        this.lowQueue = new LinkedBlockingQueue<>();
        this.backgroundQueue = new LinkedBlockingQueue<>();
        // This thread runs the run loop below, and as a daemon it does not keep the process alive.
        this.scheduleThread = new Thread(this,"Dispatch_Queue_Global_Schedule_Thread");
        this.backgroundRunning = new AtomicBoolean(false);
        this.lock = new ReentrantLock();
        this.hasPending = new AtomicBoolean(false);
        this.destroyed = new AtomicBoolean(false);
        this.condition = lock.newCondition();
        scheduleThread.setDaemon(true);
        scheduleThread.start();
    }

    public static GlobalDispatcher getInstance() {
        synchronized (GlobalDispatcher.class) {
            if (instance == null) {
                instance = new GlobalDispatcher();
            }
            return instance;
        }
    }

    /**
     * Returns false without queuing for a null task or after destroy; otherwise it returns the
     * offer result. Each accepted call sets hasPending and signals, so the dispatcher rescans.
     */
    public boolean enqueue(Runnable runnable, @NotNull QueuePriority queuePriority) {
        boolean result = false;
        if (runnable == null || destroyed.get()) {
            return false;
        }
        switch (queuePriority) {
            case HIGH: {
                result = highQueue.offer(runnable);
                break;
            }
            case DEFAULT: {
                result = defaultQueue.offer(runnable);
                break;
            }
            case LOW: {
                result = lowQueue.offer(runnable);
                break;
            }
            case BACK_GROUND: {
                result = backgroundQueue.offer(runnable);
                break;
            }
        }
        try {
            lock.lock();
            // Setting hasPending under the lock covers a task that arrives between the
            // dispatcher's last poll and its wait: awaitOrShutdown sees the flag and rescans
            // instead of sleeping.
            hasPending.set(true);
            condition.signal();
        } finally {
            lock.unlock();
        }
        return result;
    }

    @Override public void run() {
        while (true) {
            Runnable runnable = highQueue.poll();
            QueuePriority queuePriority = QueuePriority.HIGH;
            if (runnable == null) {
                runnable = defaultQueue.poll();
                queuePriority = QueuePriority.DEFAULT;
            }
            if (runnable == null) {
                runnable = lowQueue.poll();
                queuePriority = QueuePriority.LOW;
            }
            if (runnable != null) {
                try {
                    threadPool.execute(runnable);
                } catch (Exception e) {
                    enqueue(runnable, queuePriority);
                }
                continue;
            }
            // Runs only when the three foreground queues are empty. The compareAndSet admits a
            // single background task until runBackgroundTask clears the flag.
            if (backgroundQueue.peek() != null && backgroundRunning.compareAndSet(false, true)) {
                runBackgroundTask(backgroundQueue.poll());
                continue;
            }
            // 没有可分发的任务，block
            try {
                lock.lock();
                if (awaitOrShutdown()) {
                    return;
                }
            } catch (InterruptedException e) {
                // An interrupted wait re-signals the condition, and the loop simply scans again.
                condition.signal();
            } finally {
                lock.unlock();
            }
        }
    }

    /**
     * Called with the lock held. A set hasPending is cleared and false is returned, so the loop
     * rescans at once. Once destroyed with every queue empty, it shuts the pool down, waits for
     * termination and returns true to end the loop. Otherwise it waits up to five seconds for a
     * signal.
     */
    private boolean awaitOrShutdown() throws InterruptedException {
        if (!hasPending.compareAndSet(true, false)) {
            if (destroyed.get()
                    && highQueue.isEmpty() && defaultQueue.isEmpty() && lowQueue.isEmpty()
                    && backgroundQueue.isEmpty()) {
                threadPool.shutdown();
                // Released during the unbounded wait because background tasks take this lock in
                // their finally block; holding it would stop them from finishing and the pool from
                // terminating.
                lock.unlock();
                try {
                    threadPool.awaitTermination(Long.MAX_VALUE, TimeUnit.MILLISECONDS);
                } finally {
                    // Relocked so the caller's finally unlock stays balanced.
                    lock.lock();
                }
                return true;
            }
            condition.await(5, TimeUnit.SECONDS);
        }
        return false;
    }

    /**
     * The wrapper always clears backgroundRunning and signals the dispatcher, even if the task
     * throws, so the next background task can be picked up. A null task is skipped but still
     * releases the flag.
     */
    private void runBackgroundTask(final Runnable task) {
        threadPool.execute(new Runnable() {
            @Override public void run() {
                try {
                    if (task != null) {
                        task.run();
                    }
                } finally {
                    backgroundRunning.set(false);
                    try {
                        lock.lock();
                        condition.signal();
                    } finally {
                        lock.unlock();
                    }
                }
            }
        });
    }

    /**
     * Marks the dispatcher destroyed and wakes it; the dispatch thread drains the remaining queues
     * before shutting the pool down. Clearing instance makes the next getInstance build a new
     * dispatcher with its own thread and pool, while holders of this one get false from enqueue.
     */
    public void destroy() {
        synchronized (GlobalDispatcher.class) {
            destroyed.set(true);
            try {
                lock.lock();
                condition.signal();
            } finally {
                lock.unlock();
            }
            instance = null;
        }
    }

    private static class QueueingRejectionHandler implements RejectedExecutionHandler {

        private QueueingRejectionHandler() {
        }

        /**
         * Blocks the submitting thread, which is the dispatcher, in put on the SynchronousQueue
         * until a pool worker polls for work. After shutdown the task is dropped silently. An
         * interrupt while blocked becomes RejectedExecutionException.
         */
        @Override public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            if (!executor.isShutdown()) {
                try {
                    executor.getQueue().put(r);
                } catch (InterruptedException e) {
                    throw new RejectedExecutionException();
                }
            }
        }
    }

}
