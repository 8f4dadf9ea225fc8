/*
 * Wraps a deferred call to ExItemClickListener.handleClick so DefaultPPT's around-advice can run
 * it; the constructor's array becomes the closure state.
 */
package com.brivazo.xiaodian.shop.adapter;

import android.view.View;

import javassist.runtime.DotClass;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ExItemClickClosure extends AroundClosure
{
  public ExItemClickClosure(Object[] args)
  {
    super(args);
    // never executed; keeps a reference to the hotpatch marker class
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

  public Object run(Object[] args)
  {
    // state must hold, in this order, the listener, the clicked View and the JoinPoint, as packed
    // by ExItemClickListener.onClick. The args parameter is ignored and the result is always null.
    Object[] state = this.state;
    ExItemClickListener.handleClick((ExItemClickListener)state[0], (View)state[1], (JoinPoint)state[2]);
    return null;
  }
}
