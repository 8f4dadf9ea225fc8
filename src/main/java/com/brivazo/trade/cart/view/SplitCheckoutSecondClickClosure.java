/*
 * Holds the abroad-checkout listener, the clicked view and the join point as its state. When the
 * click aspect proceeds, run passes them to CartSplitCheckoutPopup$2.confirmAbroadShops and
 * returns null.
 */
package com.brivazo.trade.cart.view;

import android.view.View;

import javassist.runtime.DotClass;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SplitCheckoutSecondClickClosure extends AroundClosure {
   public SplitCheckoutSecondClickClosure(Object[] args) {
      super(args);
      // Hotpatch marker; never runs.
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
   public Object run(Object[] args) {
      Object[] state = this.state;
      // Only the constructor state is used, in slot order listener, view, join point; the args
      // passed to run are ignored.
      CartSplitCheckoutPopup$2.confirmAbroadShops((CartSplitCheckoutPopup$2)state[0], (View)state[1], (JoinPoint)state[2]);
      return null;
   }
}
