/*
 * Static entry points that build or look up queues, groups and onces. The current queue comes
 * first from the thread-local that is set while a wrapped block runs. A thread with no such queue
 * but with a Looper is mapped to the main queue or to a LooperQueue on its own Looper.
 * getDefaultQueue falls back to the main queue when neither applies.
 */
package com.brivazo.android.dispatchqueue;

import android.os.Looper;

import com.brivazo.android.dispatchqueue.group.DefaultGroup;
import com.brivazo.android.dispatchqueue.once.DefaultOnce;
import com.brivazo.android.dispatchqueue.queue.CustomQueue;
import com.brivazo.android.dispatchqueue.queue.GlobalQueue;
import com.brivazo.android.dispatchqueue.queue.GlobalQueuePriority;
import com.brivazo.android.dispatchqueue.queue.LooperQueue;
import com.brivazo.android.dispatchqueue.queue.MainQueue;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DispatchUtil {

    public DispatchUtil() {

    }

    @NotNull
    public static Queue getGlobalQueue(@NotNull GlobalQueuePriority priority) {
        // Builds a new GlobalQueue on each call.
        return new GlobalQueue(priority);
    }

    @NotNull public static Queue createQueue(@NotNull String label, @NotNull QueueType type) {
        return new CustomQueue(label, type);
    }

    @NotNull public static Queue createQueue(@NotNull String label, int poolSize) {
        return new CustomQueue(label, poolSize);
    }

    @NotNull public static Queue createQueue(@NotNull Looper looper) {
        return new LooperQueue(looper);
    }

    @NotNull public static Queue getMainQueue() {
        return MainQueue.getMainQueue();
    }

    @Nullable public static Queue getCurrentQueue() {
      Queue currentQueue = AbstractQueue.THREAD_QUEUE.get();
      try {
        // A thread on a non-main Looper gets a newly built LooperQueue on each call. Any exception
        // here is swallowed, and the thread-local value, which is null at this point, is returned.
        if(currentQueue == null && Looper.myLooper() != null){
          if(Looper.myLooper().equals(Looper.getMainLooper())){
            return getMainQueue();
          }else{
            return createQueue(Looper.myLooper());
          }
        }
      }catch (Throwable t){

      }
      return currentQueue;
    }

    @NotNull public static Queue getDefaultQueue(){
      Queue queue = getCurrentQueue();
      if(queue == null){
        queue = getMainQueue();
      }
      return queue;
    }

    /**
     * 是否是主队列
     * 策略： 当前代码是否是主Looper运行，或者当前线程关联的队列是否等于主队列
     */
    public static boolean isMainQueue() {
        Queue currentQueue = getCurrentQueue();
        // The second check catches a LooperQueue on the main Looper that does not equal the main
        // queue object, such as one recorded in the thread-local by a running block.
        if(currentQueue != null) {
            if (getMainQueue().equals(currentQueue)) {
                return true;
            }else if((currentQueue instanceof LooperQueue)
                    && Looper.getMainLooper().equals(((LooperQueue)currentQueue).getHandler().getLooper())){
              return true;
            }
        }
        return false;
    }

    @NotNull
    public static Group createGroup() {
        return new DefaultGroup();
    }

    @NotNull
    public static Once createOnce() {
        return new DefaultOnce();
    }
}
