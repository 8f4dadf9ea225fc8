/*
 * Implements the task-running side of TaskExecutor and leaves queueing, priority and naming to
 * subclasses through enqueue and enqueueCallable. Each task is wrapped so that while it runs, the
 * thread-local CURRENT_EXECUTOR names this executor, the thread priority is applied, and any
 * throwable goes to the strategy from ErrorStrategyHolder instead of escaping. Blocking calls go
 * through submit and Future.get. Delayed work waits in DelayScheduler and is then handed to
 * enqueueCallable, with a DelegatingFuture standing in for the task until then.
 */
package com.brivazo.android.executor;

import android.os.Process;

import com.brivazo.android.errorhandler.ErrorStrategyHolder;
import com.brivazo.android.queue.DelayScheduler;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class BaseExecutor implements TaskExecutor {

    /**
     * Set only while a wrapped task runs and removed in finally, so a reused thread does not carry
     * it into later work; ExecutorFactory.currentOrNull reads it to find the running executor.
     */
    protected static final ThreadLocal<TaskExecutor> CURRENT_EXECUTOR = new ThreadLocal<TaskExecutor>();
    /**
     * current run state of this executor
     */
    protected AtomicReference<ExecutorState> state = new AtomicReference<ExecutorState>(ExecutorState.NORMAL);
    private final ExecutionMode mode;

    protected BaseExecutor(@NotNull ExecutionMode mode) {
        this.mode = mode;
    }

    @Override
    public ExecutionMode getMode() {
        return mode;
    }

    @Override
    public ExecutorState getState() {
        return state.get();
    }

    @Override
    public TaskExecutor execute(@NotNull Runnable task) {
        enqueue(wrapRunnable(task, this));
        return this;
    }

    @Override
    public TaskExecutor executeSync(@NotNull final Runnable task) {
        Callable<Object> callable = new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                task.run();
                return null;
            }
        };
        try {
            runAndWait(callable);
        } catch (Throwable throwable) {
            throw new RuntimeException("queue sync run error", throwable);
        }
        return this;
    }

    /**
     * A failing callable gives null here rather than an exception, because the wrapper catches the
     * failure and returns null, unless the error strategy itself throws.
     */
    @Override
    public <T> T runAndWait(Callable<T> callable) throws ExecutionException, InterruptedException {
        Future<T> future = submit(callable);
        return future.get();
    }

    @Override
    public <T> Future<T> submit(Callable<T> callable) {
        Callable<T> callableWrapper = wrapCallable(callable, this);
        return enqueueCallable(callableWrapper);
    }

    private <T> Callable<T> wrapCallable(final Callable<T> callable, final TaskExecutor executor) {
        return new Callable<T>() {
            @Override
            public T call() throws Exception {
                CURRENT_EXECUTOR.set(executor);
                try {
                    int priority = getPriority();
                    // The priority is applied only when it is at most THREAD_PRIORITY_LOWEST, so a
                    // larger value leaves the thread's priority as it is; any error while setting
                    // it is ignored.
                    if (priority <= Process.THREAD_PRIORITY_LOWEST) {
                        Process.setThreadPriority(priority);
                    }
                } catch (Throwable t) {
                }
                try {
                    return callable.call();
                } catch (Throwable throwable) {
                    ErrorStrategyHolder.getInstance().getStrategy().handle(throwable);
                    return null;
                } finally {
                    CURRENT_EXECUTOR.remove();
                }
            }
        };
    }

    private Runnable wrapRunnable(final Runnable task, final TaskExecutor executor) {
        return new Runnable() {
            @Override
            public void run() {
                CURRENT_EXECUTOR.set(executor);
                try {
                    int priority = getPriority();
                    if (priority <= Process.THREAD_PRIORITY_LOWEST) {
                        Process.setThreadPriority(priority);
                    }
                } catch (Throwable t) {
                }
                try {
                    task.run();
                } catch (Throwable throwable) {
                    // If the strategy itself throws, a RuntimeException is rethrown as is and a
                    // checked exception is wrapped, so either one escapes to whatever runs this
                    // Runnable.
                    try {
                        ErrorStrategyHolder.getInstance().getStrategy().handle(throwable);
                    } catch (Exception e) {
                        if (e instanceof RuntimeException) {
                            throw (RuntimeException) e;
                        }
                        throw new RuntimeException(e);
                    }
                } finally {
                    CURRENT_EXECUTOR.remove();
                }
            }
        };
    }


    @Override
    public abstract int getPriority();

    protected abstract void enqueue(@NotNull Runnable task);

    protected abstract <T> Future<T> enqueueCallable(@NotNull Callable<T> callable);

    @Override
    public <T> Future<T> schedule(Callable<T> callable, long delay, TimeUnit timeUnit) {
        // Wrapping before the delay means the DelayScheduler step only enqueues; the thread-local
        // and priority take effect when the queue behind enqueueCallable runs the task.
        final Callable<T> wrappedCallable = wrapCallable(callable, this);
        return scheduleDelayed(wrappedCallable, delay, timeUnit);
    }

    /**
     * Returns at once. When the delay ends, the scheduler callback enqueues the task and stores
     * its Future as the delegate. That callback can finish before setScheduled runs, which is why
     * setScheduled ignores the handle once a delegate exists.
     */
    protected <T> Future<T> scheduleDelayed(@NotNull final Callable<T> callable, long delay, TimeUnit unit) {
        final DelegatingFuture<T> result = new DelegatingFuture<T>();
        ScheduledFuture<Future<T>> scheduled = DelayScheduler.getInstance()
                .schedule(new Callable<Future<T>>() {
                    @Override
                    public Future<T> call() throws Exception {
                        return runDelayed();
                    }

                    public Future<T> runDelayed() throws Exception {
                        final Future<T> future = enqueueCallable(callable);
                        result.setDelegate(future);
                        return future;
                    }
                }, delay, unit);
        result.setScheduled(scheduled);
        return result;
    }

    /**
     * Holds at most one of scheduled or delegate. setDelegate clears scheduled under the lock, and
     * setScheduled has no effect once a delegate is set.
     */
    private static class DelegatingFuture<T> implements Future<T> {

        /**
         * Lets get copy both fields in one locked read, so it knows which kind of future it holds
         * without locking again.
         */
        private static class FutureSnapshot<T> {
            private Future<T> delegate;
            private ScheduledFuture<Future<T>> scheduled;
        }

        private ScheduledFuture<Future<T>> scheduled;
        private Future<T> delegate;

        public void setDelegate(Future<T> delegate) {
            synchronized (this) {
                this.delegate = delegate;
                this.scheduled = null;
            }
        }

        public void setScheduled(ScheduledFuture<Future<T>> scheduled) {
            synchronized (this) {
                if (this.delegate == null) {
                    this.scheduled = scheduled;
                }
            }
        }

        @Nullable
        private Future currentFuture() {
            synchronized (this) {
                if (delegate != null)
                    return delegate;
                if (scheduled != null)
                    return scheduled;
                return null;
            }
        }

        @NotNull
        private FutureSnapshot<T> snapshot() {
            FutureSnapshot<T> result = new FutureSnapshot<T>();
            synchronized (this) {
                if (delegate != null) result.delegate = delegate;
                else if (scheduled != null) result.scheduled = scheduled;
            }
            return result;
        }

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            // With neither future set, cancel reports success and isCancelled reports true, while
            // isDone reports false.
            Future current = currentFuture();
            return current == null || current.cancel(mayInterruptIfRunning);
        }

        @Override
        public boolean isCancelled() {
            Future current = currentFuture();
            return current == null || current.isCancelled();
        }

        @Override
        public boolean isDone() {
            Future current = currentFuture();
            return current != null && current.isDone();
        }

        @Override
        public T get() throws InterruptedException, ExecutionException {
            // Before the task is queued, this waits on the scheduled step to get the queued task's
            // Future and then waits on that Future; it returns null if neither is set.
            FutureSnapshot<T> snapshot = snapshot();
            Future<T> future = snapshot.delegate;
            ScheduledFuture<Future<T>> scheduled = snapshot.scheduled;
            if (future != null)
                return future.get();
            else if (scheduled != null)
                return scheduled.get().get();
            return null;
        }

        @Override
        public T get(long timeout, @NotNull TimeUnit unit) throws
                InterruptedException, ExecutionException, TimeoutException {
            FutureSnapshot<T> snapshot = snapshot();
            Future<T> future = snapshot.delegate;
            ScheduledFuture<Future<T>> scheduled = snapshot.scheduled;
            if (future != null)
                return future.get(timeout, unit);
            else if (scheduled != null) {
                // time spent waiting for the scheduled step counts against the timeout
                long t1 = System.currentTimeMillis();
                Future<T> inner = scheduled.get(timeout, unit);
                long t2 = System.currentTimeMillis();
                long passed = t2 - t1;
                // Example: with a 500 ms timeout and 200 ms spent on the scheduled step, 300 ms
                // are left for the task. If no time is left, the task is polled with a zero wait,
                // which throws TimeoutException if it is not done.
                long remaining = unit.toMillis(timeout) - passed;
                return remaining > 0 ? inner.get(remaining, TimeUnit.MILLISECONDS)
                        : inner.get(0, TimeUnit.NANOSECONDS);
            }
            return null;
        }
    }
}
