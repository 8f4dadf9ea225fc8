/*
 * AspectJ around-closure for the order-select title click. It holds the title listener, the
 * clicked view and the join point. When the aspect proceeds, it unpacks them and calls
 * TitleClickListener.handleDoubleClick.
 */
package com.brivazo.trade.order.buyer.list.activity;

import android.view.View;

import javassist.runtime.DotClass;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ScrollTopClosure extends AroundClosure {
  public ScrollTopClosure(Object[] state) {
    super(state);
    // Never executed; keeps a reference to the hot-patch marker class.
    if (Boolean.FALSE) {
      try {
        try {
          Class.forName("com.brivazo.hotpatch.BreakPreverified");
        } catch (ClassNotFoundException e) {
          throw DotClass.fail(e);
        }
      } catch (Throwable e) {
      }
    }

  }

  @Override
  public Object run(Object[] args) {
    Object[] state = this.state;
    // The slots follow the array order built in TitleClickListener.onClick. A different order
    // fails with ClassCastException.
    TitleClickListener listener = (TitleClickListener) state[0];
    View view = (View) state[1];
    JoinPoint joinPoint = (JoinPoint) state[2];
    TitleClickListener.handleDoubleClick(listener, view, joinPoint);
    return null;
  }
}
