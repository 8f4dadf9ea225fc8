/*
 * AspectJ around-closure for the order-select screen's right-button click. It holds the listener,
 * the clicked view and the join point. When the aspect proceeds, it unpacks them and runs
 * RightButtonClickListener.openChatWithOrder.
 */
package com.brivazo.trade.order.buyer.list.activity;

import android.view.View;

import javassist.runtime.DotClass;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ContactSellerClosure extends AroundClosure {
  public ContactSellerClosure(Object[] state) {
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
    // The slots are read in the order RightButtonClickListener.onClick fills the array: listener,
    // then view, then join point. Any other order fails here with ClassCastException.
    RightButtonClickListener listener = (RightButtonClickListener) state[0];
    View view = (View) state[1];
    JoinPoint joinPoint = (JoinPoint) state[2];
    RightButtonClickListener.openChatWithOrder(listener, view, joinPoint);
    return null;
  }
}
