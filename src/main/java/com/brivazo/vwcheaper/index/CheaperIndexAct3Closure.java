/*
 * Wraps a pending category-tab click so an AspectJ around advice can decide when it runs. The run
 * method unpacks the stored listener, view and join point and forwards them to
 * VWCheaperIndexAct$3.onCateTabClick.
 */
package com.brivazo.vwcheaper.index;

import android.view.View;

import javassist.runtime.DotClass;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CheaperIndexAct3Closure extends AroundClosure {
  public CheaperIndexAct3Closure(Object[] args) {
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
    // The casts rely on the state array holding listener, view and join point in that order; the
    // args parameter is ignored.
    VWCheaperIndexAct$3.onCateTabClick((VWCheaperIndexAct$3)state[0],(View) state[1],(JoinPoint) state[2]);
    return null;
  }
}
