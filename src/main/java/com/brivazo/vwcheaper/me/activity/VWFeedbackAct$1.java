/*
 * Click listener for the feedback screen's right button, with click advice woven into it. onClick
 * builds a join point and runs the before advice. It then hands the real work, wrapped in a
 * FeedbackClickClosure, to the around advice, which reaches handleClick and so submitFeedback on
 * the owning activity.
 */
package com.brivazo.vwcheaper.me.activity;

import android.view.View;

import com.brivazo.aop.DefaultPPT;
import com.brivazo.hotpatch.BreakPreverified;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class VWFeedbackAct$1
  implements View.OnClickListener
{
  /**
   * Describes the execution of onClick once per class; the static initializer builds it before any
   * click can use it.
   */
  private static JoinPoint.StaticPart clickJoinPoint = null;
  final VWFeedbackAct activity;
  
  static
  {
    initStaticParts();
  }
  
  private static void initStaticParts()
  {
    Factory factory = new Factory("VWFeedbackAct.java", VWFeedbackAct$1.class);
    clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.brivazo.vwcheaper.me.activity.VWFeedbackAct$1", "android.view.View", "v", "", "void"), 45);
  }
  
  VWFeedbackAct$1(VWFeedbackAct activity)
  {
    this.activity = activity;
    // Never runs; only keeps a reference to the hotpatch class.
    if (Boolean.FALSE)
    {
      try
      {
        Class<BreakPreverified> hotpatchClass = BreakPreverified.class;
      }
      catch (Throwable e) {}
    }
  }
  
  public void onClick(View v)
  {
    JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
    DefaultPPT.aspectOf().beforeClick(joinPoint);
    // Whether handleClick runs is left to aroundClick. The array order this, v, joinPoint is the
    // order the closure's run reads back.
    DefaultPPT.aspectOf().aroundClick(new FeedbackClickClosure(new Object[] { this, v, joinPoint }).linkClosureAndJoinPoint(69648));
  }
  
  static final void handleClick(VWFeedbackAct$1 listener, View v, JoinPoint joinPoint)
  {
    // Calls submitFeedback on the owning activity.
    listener.activity.submitFeedback();
  }
}
