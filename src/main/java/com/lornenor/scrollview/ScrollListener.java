/*
 * Callback that HeaderScroller and PaddingScroller invoke once a scroll reaches its target.
 */
package com.lornenor.scrollview;

public abstract interface ScrollListener
{
  public abstract void onScrollFinished();
}
