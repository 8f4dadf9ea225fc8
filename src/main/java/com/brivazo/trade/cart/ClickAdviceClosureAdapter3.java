/*
 * AroundClosure for a click join point whose run unpacks the saved state and calls
 * MGCartAdapter$3.onClickAroundBody, so the wrapped click body executes when the around advice
 * proceeds.
 */
package com.brivazo.trade.cart;

import android.view.View;

import javassist.runtime.DotClass;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ClickAdviceClosureAdapter3 extends AroundClosure {
   public ClickAdviceClosureAdapter3(Object[] state) {
      super(state);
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

   /**
    * The state order must be target, clicked View, then JoinPoint; args is ignored and null is
    * returned.
    */
   @Override
   public Object run(Object[] args) {
      Object[] state = this.state;
      MGCartAdapter$3.onClickAroundBody((MGCartAdapter$3) state[0], (View) state[1], (JoinPoint) state[2]);
      return null;
   }
}
