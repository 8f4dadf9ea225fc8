/*
 * AspectJ around-closure holding an ItemDetailClickListener, the clicked view and the join point.
 * When the aspect proceeds, it unpacks them and calls ItemDetailClickListener.handleClick with all
 * three.
 */
package com.brivazo.trade.order.buyer.list.adapter;

import android.view.View;

import javassist.runtime.DotClass;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TabClickClosure6 extends AroundClosure {
  public TabClickClosure6(Object[] state) {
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
    // Slots are read as listener, view, join point. An array in another order fails with
    // ClassCastException.
    ItemDetailClickListener listener = (ItemDetailClickListener) state[0];
    View view = (View) state[1];
    JoinPoint joinPoint = (JoinPoint) state[2];
    ItemDetailClickListener.handleClick(listener, view, joinPoint);
    // The wrapped handler returns nothing, so run yields null to the advice.
    return null;
  }
}
