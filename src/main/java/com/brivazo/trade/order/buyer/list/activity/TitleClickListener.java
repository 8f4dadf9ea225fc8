/*
 * Click handler for the order-select title, woven with an aspect like the right button. onClick
 * builds a join point from the static part created at class load, runs beforeClick, then passes a
 * ScrollTopClosure to aroundClick. When that closure proceeds, handleDoubleClick uses
 * lastClickTime to detect a second quick click and scrolls the activity's select view.
 */
package com.brivazo.trade.order.buyer.list.activity;

import android.view.View;

import com.brivazo.aop.DefaultPPT;
import com.brivazo.hotpatch.BreakPreverified;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class TitleClickListener implements View.OnClickListener {
  private static JoinPoint.StaticPart clickJoinPoint;
  /**
   * Wall-clock time of the last unpaired click in milliseconds. It is 0 before any click and after
   * a detected double click.
   */
  private long lastClickTime;
  final MGOrderSelectAct activity;

  static {
    initJoinPoints();
  }

  private static void initJoinPoints() {
    Factory factory = new Factory("MGOrderSelectAct.java", TitleClickListener.class);
    clickJoinPoint
        = factory.makeSJP("method-execution",
                          factory.makeMethodSig("1", "onClick",
                                                "com.brivazo.trade.order.buyer.list.activity.MGOrderSelectAct$1",
                                                "android.view.View", "v", "", "void"), 65);
  }

  @SuppressWarnings("all")
  TitleClickListener(MGOrderSelectAct act) {
    this.activity = act;
    // Never executed; keeps a reference to the hot-patch marker class.
    if (Boolean.FALSE) {
      try {
        Class<BreakPreverified> clazz = BreakPreverified.class;
      } catch (Throwable e) {
      }
    }

  }

  // Two clicks within 800 ms scroll the order list back to the top.
  static final void handleDoubleClick(TitleClickListener listener, View view, JoinPoint joinPoint) {
    long now = System.currentTimeMillis();
    // For example, clicks at 1000 and 1500 differ by 500, so the list scrolls. A third click at
    // 1700 is compared with 0 and only records 1700.
    if (now - listener.lastClickTime < 800L) {
      listener.activity.selectView.scrollToTop();
      // Resetting means a third quick click starts a new pair instead of scrolling again.
      listener.lastClickTime = 0L;
    } else {
      listener.lastClickTime = now;
    }

  }

  @SuppressWarnings("all")
  @Override
  public void onClick(final View v) {
    JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
    DefaultPPT.aspectOf().beforeClick(joinPoint);
    // The array order must match what ScrollTopClosure.run reads.
    DefaultPPT.aspectOf().aroundClick(
        new ScrollTopClosure(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
  }
}
