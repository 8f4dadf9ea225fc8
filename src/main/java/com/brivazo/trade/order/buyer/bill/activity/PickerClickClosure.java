package com.brivazo.trade.order.buyer.bill.activity;

import android.view.View;

import javassist.runtime.DotClass;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around-closure whose state holds the listener, the view and the join point, in that order. run()
 * hands them to SubmitClickListener.onClickBody.
 */
public class PickerClickClosure extends AroundClosure
{
  public PickerClickClosure(Object[] args)
  {
    super(args);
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
  public Object run(Object[] args)
  {
    Object[] state = this.state;
    SubmitClickListener.onClickBody((SubmitClickListener) state[0], (View)state[1], (JoinPoint)state[2]);
    return null;
  }
}
