/*
 * Wraps a click as an AroundClosure whose state array holds the listener, the clicked view and the
 * join point. run ignores its own arguments, casts the three slots back and calls
 * ExpandClickListener's static body, returning null.
 */
package com.brivazo.trade.order.buyer.list.view;

import android.view.View;

import javassist.runtime.DotClass;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * AspectJ around-closure. It forwards an intercepted click to
 * ExpandClickListener.onClickBody.
 */
public class SelectClickClosure1 extends AroundClosure
{
  public SelectClickClosure1(Object[] state)
  {
    super(state);
    if (Boolean.FALSE) {
      try
      {
        try
        {
          Class.forName("com.brivazo.hotpatch.BreakPreverified");
        }
        catch (ClassNotFoundException localClassNotFoundException)
        {
          throw DotClass.fail(localClassNotFoundException);
        }
      }
      catch (Throwable localThrowable) {}
    }
  }
  
  @Override
  public Object run(Object[] args)
  {
    Object[] state = this.state;
    // The slots must stay in the order listener, view, join point; otherwise a cast fails.
    ExpandClickListener.onClickBody((ExpandClickListener) state[0], (View)state[1], (JoinPoint)state[2]);
    return null;
  }
}
