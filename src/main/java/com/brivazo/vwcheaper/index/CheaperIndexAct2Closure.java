/*
 * Wraps a pending brand-tab click so an AspectJ around advice can decide when it runs. The run
 * method unpacks the stored listener, view and join point and passes them to the static
 * onBrandTabClick of VWCheaperIndexAct$2.
 */
package com.brivazo.vwcheaper.index;

import android.view.View;

import javassist.runtime.DotClass;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CheaperIndexAct2Closure extends AroundClosure {
  public CheaperIndexAct2Closure(Object[] args) {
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
    // The state array is read as listener, view, join point, so the casts depend on that order;
    // the args parameter is not used.
    VWCheaperIndexAct$2.onBrandTabClick((VWCheaperIndexAct$2)state[0],(View) state[1],(JoinPoint) state[2]);
    // The target method returns void, so the closure has no result to return.
    return null;
  }
}
