/*
 * Base for queues. Every public async and sync call wraps its block so that, while the block runs,
 * the worker thread records this queue in a thread-local and applies getPriority(), and then hands
 * the wrapped block to a subclass's asyncRun. Synchronous calls submit through the Callable async
 * path and block on the returned future. Delayed calls go through the shared DelayQueueProcessor,
 * which submits the block once the delay ends. The returned FutureDelegate switches from tracking
 * the scheduled future to tracking the submitted one.
 */
package com.brivazo.android.dispatchqueue;

import com.brivazo.android.dispatchqueue.queue.DelayQueueProcessor;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractQueue implements Queue {

  /**
   * DispatchUtil.getCurrentQueue reads this. It is set only while a wrapped block runs and is
   * cleared afterwards, so a thread that runs later tasks does not keep reporting this queue.
   */
  protected static final ThreadLocal<Queue> THREAD_QUEUE = new ThreadLocal<>();

  /**
   * Starts at NORMAL. It is held in an AtomicReference so a state change made on one thread is
   * seen by getState on another.
   */
  protected AtomicReference<QueueState> queueState = new AtomicReference<>(QueueState.NORMAL);

  private final QueueType queueType;

  protected AbstractQueue(@NotNull QueueType queueType) {
    this.queueType = queueType;
  }

  @Override
  public QueueType getType() {
    return this.queueType;
  }

  @Override
  public QueueState getState() {
    return this.queueState.get();
  }

  @Override
  public Queue async(@NotNull final Runnable block) {
    asyncRun(getRunBlock(block, this));
    return this;
  }

  /**
   * Anything thrown on the Callable path is rethrown as a RuntimeException with the cause kept, so
   * callers need no checked-exception handling. This includes interruption and the block's own
   * exception wrapped in ExecutionException.
   */
  @Override public Queue sync(@NotNull final Runnable block) {
    try {
      sync(new Callable<Object>() {
        @Override public Object call() throws Exception {
          block.run();
          return null;
        }
      });
      return this;
    }catch (Throwable t){
      throw new RuntimeException("queue sync run error",t);
    }
  }

  @Override
  public <T> T sync(final Callable<T> block) throws ExecutionException, InterruptedException {
    // Blocks the caller until the subclass has run the block. An exception thrown by the block
    // comes back from future.get as an ExecutionException.
    Future<T> future = async(block);
    return future.get();
  }

  @Override public <T> Future<T> async(Callable<T> block) {
    return asyncRun(getRunBlock(block,this));
  }

  /**
   * On every run, the thread-local is set first and the priority is applied before the block. A
   * priority above 19 leaves the thread priority unchanged, and an exception from
   * setThreadPriority is ignored so that the block still runs.
   */
  private <T> Callable<T> getRunBlock(final Callable<T> block,final Queue currentQueue){
    return new Callable<T>() {
        @Override public T call() throws Exception {
          THREAD_QUEUE.set(currentQueue);
          try {
            int priority = getPriority();
            if (priority <= 19) {
              android.os.Process.setThreadPriority(priority);
            }
          } catch (Throwable ignore) {
          }
          try {
            return block.call();
          } finally {
            // Removed even when the block throws, so a later task on this thread does not see this
            // queue.
            THREAD_QUEUE.remove();
          }
        }
      };
  }

  /**
   * Runnable counterpart of the Callable wrapper above, with the same thread-local and priority
   * steps in the same order.
   */
  private Runnable getRunBlock(final Runnable block,final Queue currentQueue){
    return new Runnable() {
      @Override public void run() {
        THREAD_QUEUE.set(currentQueue);
        try {
          int priority = getPriority();
          if (priority <= 19) {
            android.os.Process.setThreadPriority(priority);
          }
        } catch (Throwable ignore) {
        }
        try {
          block.run();
        } finally {
          THREAD_QUEUE.remove();
        }
      }
    };
  }

  @Override public <T> Future<T> async(Callable<T> block, long delay, TimeUnit unit) {
    return asyncRun(getRunBlock(block,this),delay,unit);
  }

  /**
   * Returns the delegate at once. With a 2-second delay, the delegate tracks the ScheduledFuture
   * for those 2 seconds, then the task submits the block through the subclass asyncRun and the
   * delegate tracks that task's future.
   */
  protected <T> Future<T> asyncRun(@NotNull final Callable<T> block,long delay, TimeUnit unit){
    final FutureDelegate<T> delegate = new FutureDelegate<>();
    ScheduledFuture<Future<T>> schedule = DelayQueueProcessor.getInstance().schedule(new Callable<Future<T>>() {
      @Override public Future<T> call() throws Exception {
        Future<T> tFuture = asyncRun(block);
        delegate.setDelegate(tFuture);
        return tFuture;
      }
    }, delay,unit);
    // If the delay was short enough that the scheduled task has already called setDelegate, this
    // call has no effect and the delegate keeps the submitted future.
    delegate.setScheduleDelegate(schedule);
    return delegate;
  };

  /**
   * Subclasses run the already wrapped block on their own threads. This form returns nothing to
   * wait on.
   */
  protected abstract void asyncRun(@NotNull final Runnable block);

  /**
   * The returned future must complete with the block's result, because sync waits on it.
   */
  protected abstract <T> Future<T> asyncRun(@NotNull final Callable<T> block);

  /**
   * Read inside each wrapped block on the worker thread, so the value is consulted on every run,
   * not once at submission.
   */
  @Override
  public abstract int getPriority();

  /**
   * Tracks at most one future at a time: setDelegate clears the schedule field, a schedule set
   * after the delegate is ignored, and reads take the lock so they see a consistent pair.
   */
  private static class FutureDelegate<T> implements Future<T>{
    private Future<T> delegate;
    private ScheduledFuture<Future<T>> scheduleDelegate;

    private FutureDelegate() {
    }

    public void setDelegate(Future<T> delegate){
      synchronized (this){
        this.delegate = delegate;
        this.scheduleDelegate = null;
      }
    }

    public void setScheduleDelegate(ScheduledFuture<Future<T>> scheduleDelegate){
      synchronized (this) {
        if (this.delegate == null) {
          this.scheduleDelegate = scheduleDelegate;
          this.delegate = null;
        }
      }
    }

    /**
     * Prefers the submitted future over the schedule. The result is null only before either setter
     * has stored anything.
     */
    @Nullable private Future getCurrentFuture(){
      synchronized (this){
        Future future = null;
        if(delegate != null){
          future = delegate;
        }else if(scheduleDelegate != null){
          future = scheduleDelegate;
        }
        return future;
      }
    }

    @NotNull private FutureContainer<T> getCurrentFutureContainer(){
      synchronized (this) {
        FutureContainer<T> container = new FutureContainer<>();
        if (delegate != null) {
          container.delegate = delegate;
        } else if (scheduleDelegate != null) {
          container.scheduleDelegate = scheduleDelegate;
        }
        return container;
      }
    }

    /**
     * Before the delay ends, this cancels the ScheduledFuture, so the block is never submitted.
     * After that, it cancels the submitted task. With nothing tracked, it reports true.
     */
    @Override public boolean cancel(boolean mayInterruptIfRunning) {
      Future future = getCurrentFuture();
      return (future == null) || future.cancel(mayInterruptIfRunning);
    }

    @Override public boolean isCancelled() {
      Future Future = getCurrentFuture();
      return Future == null ? true : Future.isCancelled();
    }

    @Override public boolean isDone() {
      Future Future = getCurrentFuture();
      return Future == null ? false : Future.isDone();
    }

    /**
     * In the schedule case the wait covers both the delay and the block's run: it first waits for
     * the scheduled task to return the submitted future, then waits on that future.
     */
    @Override public T get() throws InterruptedException, ExecutionException {
      FutureContainer<T> container = getCurrentFutureContainer();
      Future<T> delegate = container.delegate;
      ScheduledFuture<Future<T>> scheduleDelegate = container.scheduleDelegate;
      if(delegate != null){
        return (T)delegate.get();
      }else if(scheduleDelegate != null){
        return (T)scheduleDelegate.get().get();
      }
      return null;
    }

    @Override public T get(long timeout, @NotNull TimeUnit unit)
            throws InterruptedException, ExecutionException, TimeoutException {
      FutureContainer<T> container = getCurrentFutureContainer();
      Future<T> delegate = container.delegate;
      ScheduledFuture<Future<T>> scheduleDelegate = container.scheduleDelegate;
      Object obj = null;
      if(delegate != null){
        obj = delegate.get(timeout,unit);
      }else if(scheduleDelegate != null){
        // One timeout covers both waits. Given 500 ms, if 200 ms pass waiting for the delay, the
        // block gets the remaining 300 ms. If nothing is left, the block is polled with zero wait,
        // which throws TimeoutException unless it has already finished.
        long start = System.currentTimeMillis();
        Future<T> scheduleResult = scheduleDelegate.get(timeout, unit);
        long usedTime = System.currentTimeMillis() - start;
        long totalTime = unit.toMillis(timeout);
        long remainTime = totalTime - usedTime;
        if(remainTime > 0) {
          obj = scheduleResult.get(remainTime, TimeUnit.MILLISECONDS);
        }else{
          obj = scheduleResult.get(0,TimeUnit.NANOSECONDS);
        }
      }
      return (T)obj;
    }

    /**
     * Holds the pair read under the lock, so get can wait on them after the lock is released.
     */
    private static class FutureContainer<T>{
      private Future<T> delegate;
      private ScheduledFuture<Future<T>> scheduleDelegate;

      private FutureContainer() {
      }
    }
  }
}
