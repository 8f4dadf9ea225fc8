package com.brivazo.vwcheaper.databinding;

import android.view.View;

import javassist.runtime.DotClass;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Closure that aroundClick runs to open the URL.
 */
public class ClickClosure extends AroundClosure {
  public ClickClosure(Object[] objects) {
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
    // Uses the constructor's state, not args: 0 is the listener, 1 the view, 2 the join point.
    Object[] state = this.state;
    UrlClickListener.openUrl((UrlClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
    return null;
  }
}
