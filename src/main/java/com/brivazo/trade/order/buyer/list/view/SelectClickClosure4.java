/*
 * Wraps a click as an AroundClosure whose state array holds the listener, the clicked view and the
 * join point. run ignores its own arguments, casts the three slots back and calls
 * OpenItemClickListener's static body, returning null.
 */
package com.brivazo.trade.order.buyer.list.view;

import android.view.View;

import javassist.runtime.DotClass;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * AspectJ around-closure. It forwards an intercepted click to
 * OpenItemClickListener.onClickBody.
 */
public class SelectClickClosure4 extends AroundClosure
{
  public SelectClickClosure4(Object[] state)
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
    OpenItemClickListener.onClickBody((OpenItemClickListener) state[0], (View)state[1], (JoinPoint)state[2]);
    return null;
  }
}
