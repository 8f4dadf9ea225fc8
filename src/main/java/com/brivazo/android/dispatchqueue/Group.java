/*
 * Declares a task group; async, enter and leave return the group for chaining.
 */
package com.brivazo.android.dispatchqueue;

public interface Group {
  Group async(Runnable runnable, Queue queue);

  Group enter();

  Group leave();

  void notify(Runnable runnable, Queue queue);

  void await();
}
