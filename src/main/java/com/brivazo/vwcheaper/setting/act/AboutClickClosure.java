/*
 * Wraps the state of one About click so the click aspect's around advice can resume it: run
 * unpacks the listener, view and join point stored at construction and passes them to the static
 * click handler, returning null.
 */
package com.brivazo.vwcheaper.setting.act;

import android.view.View;

import javassist.runtime.DotClass;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AboutClickClosure extends AroundClosure {
  public AboutClickClosure(Object[] state) {
    super(state);
    // never runs; only keeps a reference to BreakPreverified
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

  @Override
  public Object run(Object[] args) {
    Object[] state = this.state;
    // Slots 0, 1 and 2 must hold the listener, the view and the join point, in that order. A
    // different order fails with ClassCastException.
    AboutGoAct$1.handleClick((AboutGoAct$1) state[0], (View) state[1], (JoinPoint) state[2]);
    return null;
  }
}
