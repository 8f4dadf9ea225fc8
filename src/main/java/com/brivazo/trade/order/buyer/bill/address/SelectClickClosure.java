/*
 * An AspectJ around-closure for selecting an address row. Its state holds the listener, view and
 * join point from SelectClickListener.onClick. When the around advice proceeds, run passes them to
 * handleSelectClick.
 */
package com.brivazo.trade.order.buyer.bill.address;

import android.view.View;

import javassist.runtime.DotClass;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SelectClickClosure extends AroundClosure
{
  public SelectClickClosure(Object[] args)
  {
    super(args);
    if (Boolean.FALSE)
    {
      try
      {
        try
        {
          Class.forName("com.brivazo.hotpatch.BreakPreverified");
        }
        catch (ClassNotFoundException e)
        {
          throw DotClass.fail(e);
        }
      }
      catch (Throwable e)
      {
      }
    }
  }

  // state holds the listener, the clicked view and the join point
  @Override
  public Object run(Object[] args)
  {
    Object[] state = this.state;
    // The args parameter is unused. The casts depend on the array order built in onClick.
    SelectClickListener.handleSelectClick((SelectClickListener)state[0], (View)state[1], (JoinPoint)state[2]);
    return null;
  }
}
