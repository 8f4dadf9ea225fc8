/*
 * A three-value AtomicInteger decides each caller's role. The compareAndSet from 0 picks the
 * single runner. A lock and condition park callers arriving while it runs, until the runner's
 * finally block moves state to 2 and signals all. Callers arriving after that return at once.
 */
package com.brivazo.android.singlerun;

import com.brivazo.android.executor.Poster;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 1. 第一个执行任务的线程，开始执行任务，置标记
 * 2. 其他任一线程，都block
 * 3. 第一个任务执行完毕，置标记，唤醒所有block的线程
 * 4. 之后的post不再执行任务
 */
public class SingleRunGuard implements Poster {
    /**
     * 0 - 未初始值
     * 1 - 正在运行
     * 2 - 运行结束
     */
    private AtomicInteger state;
    private final Lock lock;
    private final Condition condition;


    public SingleRunGuard() {
        state = new AtomicInteger(0);
        lock = new ReentrantLock();
        condition = lock.newCondition();
    }

    @Override
    public void post(Runnable runnable) {
        if (state.compareAndSet(0, 1)) {// 没有设值，执行
            try {
                runnable.run();
            } finally {
                // Done in finally so waiters are released even if the runnable throws; the
                // exception still reaches the first caller.
                state.set(2);
                try {
                    lock.lock();
                    condition.signalAll();
                } finally {
                    lock.unlock();
                }
            }
        } else if (state.get() == 1) {// 正在运行时，其他线程都在这阻塞
            try {
                lock.lock();
                // Rechecked under the lock because the runner sets 2 before locking to signal. A
                // waiter that sees 2 skips waiting, and one that sees 1 is already awaiting before
                // signalAll can run.
                if (state.get() == 1) {
                    condition.awaitUninterruptibly();
                }
            } finally {
                lock.unlock();
            }
        }
    }
}
