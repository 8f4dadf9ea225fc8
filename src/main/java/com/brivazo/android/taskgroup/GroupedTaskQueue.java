/*
 * Counts tasks in flight so callers can wait for a group to finish or register a follow-up task.
 * chainRun raises pendingCount through andThen before submitting and lowers it through andFinally
 * after the task ends. Each decrement signals the condition so await rechecks the count. When the
 * count falls to zero, a task registered by runOnSync is handed to the ThreadSwitcher recorded
 * with it. andThen and andFinally must be called in pairs, or the count never reaches zero.
 */
package com.brivazo.android.taskgroup;

import com.brivazo.android.executor.ExecutorFactory;
import com.brivazo.android.executor.TaskQueue;
import com.brivazo.android.executor.TaskExecutor;
import com.brivazo.android.executor.ThreadSwitcher;

import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class GroupedTaskQueue implements TaskQueue {

    private final AtomicLong pendingCount;

    private AtomicReference<ThreadSwitcher> executorRef; // 最后所在线程

    private AtomicReference<Runnable> pendingTask; // 最后执行的任务，nullable

    private final Lock lock;

    private final Condition condition;

    public GroupedTaskQueue() {
        this.pendingCount = new AtomicLong(0);
        this.executorRef = new AtomicReference<>();
        this.pendingTask = new AtomicReference<>();
        this.lock = new ReentrantLock(true);
        this.condition = lock.newCondition();
    }

    @Override
    public TaskQueue chainRun(final Runnable task, TaskExecutor executor) {
        // 1. 执行chain
        andThen();
        // The finally lets the count drop even when the task throws.
        executor.execute(new Runnable() {
            @Override public void run() {
                try {
                    task.run();
                } finally {
                    andFinally();
                }
            }
        });
        return this;
    }

    // 在之前执行
    @Override
    public TaskQueue andThen() {
        // 2. 更新任务数
        try {
            lock.lock();
            pendingCount.getAndIncrement();
        } finally {
            lock.unlock();
        }
        return this;
    }

    // 在之后执行
    @Override public TaskQueue andFinally() {
        long l;
        try {
            lock.lock();
            l = pendingCount.decrementAndGet();
            condition.signalAll();
        } finally {
            lock.unlock();
        }

        // Fires on every drain to zero. pendingTask is never cleared, so a later group that drains
        // again runs it again, and a task registered while the count is already zero waits for the
        // next drain.
        if (l == 0) {// 执行结束
            Runnable task = pendingTask.get();
            if (task != null) {
                ThreadSwitcher executor = executorRef.get();
                if (executor != null) {
                    executor.runOnTarget(task);
                }
            }
        }

        return this;
    }

    // 等待直到所有chainedlist中的task执行完毕
    @Override public void await() {
        try {
            lock.lock();
            // Loops on the count so that wakeups from earlier decrements go back to waiting; an
            // interrupt re-signals and keeps waiting.
            while (pendingCount.get() > 0) {
                try {
                    condition.await();
                } catch (InterruptedException e) {
                    condition.signal();
                }
            }
        } finally {
            lock.unlock();
        }
    }

    // 等待所有任务执行完毕后再执行runnable
    @Override
    public void runOn(final Runnable runnable, final TaskExecutor executor) {
        // Unlike runOnSync, this blocks the caller until the group drains. A null executor runs
        // the runnable on the caller's thread.
        await();
        if (runnable != null) {
            if (executor == null) {
                runnable.run();
            } else {
                executor.execute(runnable);
            }
        }
    }

    // 登记runnable，在所有任务执行完毕后于指定线程执行
    @Override public void runOnSync(Runnable runnable, TaskExecutor executor) {
        // Only records the task, replacing any earlier one; it runs on the next drain to zero.
        // Without an executor, the one from ExecutorFactory.currentOrMain() is captured now, on
        // the registering thread.
        pendingTask.set(runnable);
        executorRef.set(new ThreadSwitcher(
                executor == null ? ExecutorFactory.currentOrMain() : executor));
    }
}
