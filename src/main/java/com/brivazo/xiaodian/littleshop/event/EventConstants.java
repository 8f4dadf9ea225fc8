/*
 * Action strings for shop feed events; EventUtil uses DELETE_FEED_EVENT as the action of the
 * Intent it posts on the event bus.
 */
package com.brivazo.xiaodian.littleshop.event;

import com.brivazo.hotpatch.BreakPreverified;

public class EventConstants
{
  public static final String POST_FEED_EVENT = "post_feed";
  public static final String DELETE_FEED_EVENT = "delete_feed";

  public EventConstants()
  {
    if (Boolean.FALSE) {
      try {
        Class<BreakPreverified> c = BreakPreverified.class;
      } catch (Throwable e) {
      }
    }
  }
}
