package com.brivazo.vwcheaper.databinding;

import android.view.View;

import javassist.runtime.DotClass;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Closure that aroundClick runs to open the link and log the click.
 */
public class LogClickClosure extends AroundClosure {
  public LogClickClosure(Object[] objects) {
    super(objects);
    // Never runs; only keeps a reference to BreakPreverified.
    if (Boolean.FALSE) {
      try {
        try {
          Class.forName("com.brivazo.hotpatch.BreakPreverified");
        } catch (ClassNotFoundException e) {
          throw DotClass.fail(e);
        }
      } catch (Throwable th) {
      }
    }
  }

  @Override
  public Object run(Object[] args) {
    // Uses the constructor's state, not args. The order must be listener, view, join point, as
    // built in LogClickListener.onClick.
    Object[] state = this.state;
    LogClickListener.openUrlAndLog((LogClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
    return null;
  }
}
