/*
 * Wraps the confirm click on the order detail screen in an AspectJ around-closure. The constructor
 * stores the listener, view and join point as state, and run unpacks them to call
 * OrderDetailAct$9's static handler.
 */
package com.brivazo.trade.order.buyer.detail.activity;

import android.view.View;

import javassist.runtime.DotClass;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OrderDetailAct9ClickClosure extends AroundClosure {
  public OrderDetailAct9ClickClosure(Object[] args) {
    super(args);
    // never runs; only keeps a reference to the hot-patch class
    if (Boolean.FALSE.booleanValue()) {
      try {
        try {
          Class.forName("com.brivazo.hotpatch.BreakPreverified");
        }
        catch (ClassNotFoundException e) {
          throw DotClass.fail(e);
        }
      }
      catch (Throwable e) {
      }
    }
    
  }

  @Override
  public Object run(Object[] args) {
    Object[] state = this.state;
    // The slots must keep this order: listener, view, join point. Any other order fails with
    // ClassCastException.
    OrderDetailAct$9.handleConfirmClick(((OrderDetailAct$9)state[0]), ((View)state[1]), ((JoinPoint)state[2]));
    return null;
  }
}
