/*
 * Holds a deferred click on the feedback screen's right button so the around-click advice can run
 * it. The run method calls VWFeedbackAct$1.handleClick with the listener, view and join point that
 * onClick packed into the state array.
 */
package com.brivazo.vwcheaper.me.activity;

import android.view.View;

import javassist.runtime.DotClass;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FeedbackClickClosure extends AroundClosure {
  public FeedbackClickClosure(Object[] args) {
    super(args);
    // Never runs; only keeps a reference to the hotpatch class.
    if (Boolean.FALSE) {
      try {
        try {
          Class.forName("com.brivazo.hotpatch.BreakPreverified");
        } catch (ClassNotFoundException e) {
          throw DotClass.fail(e);
        }
      } catch (Throwable e) {}
    }
  }
  
  public Object run(Object[] args) {
    Object[] state = this.state;
    // Indices 0 to 2 follow the order in which onClick builds the array, and the args parameter is
    // not used.
    VWFeedbackAct$1.handleClick((VWFeedbackAct$1)state[0],(View) state[1],(JoinPoint) state[2]);
    return null;
  }
}
