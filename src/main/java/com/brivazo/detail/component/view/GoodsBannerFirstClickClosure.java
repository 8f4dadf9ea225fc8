/*
 * Wraps a click on a GoodsBannerView$1 instance so the around advice can proceed into its static
 * onLinkClick with the original join point.
 */
package com.brivazo.detail.component.view;

import android.view.View;

import javassist.runtime.DotClass;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GoodsBannerFirstClickClosure extends AroundClosure {
   public GoodsBannerFirstClickClosure(Object[] args) {
      super(args);
      if (Boolean.FALSE) {
         try {
            try {
               Class.forName("com.brivazo.hotpatch.BreakPreverified");
            } catch (ClassNotFoundException e) {
               throw DotClass.fail(e);
            }
         } catch (Throwable t) {
            
         }
      }
   }

   /**
    * Reads the listener from slot 0, the View from slot 1 and the JoinPoint from slot 2, then
    * calls onLinkClick. Null stands for the void result.
    */
   public Object run(Object[] args) {
      Object[] state = this.state;
      GoodsBannerView$1 listener = (GoodsBannerView$1) state[0];
      View view = (View) state[1];
      JoinPoint joinPoint = (JoinPoint) state[2];
      GoodsBannerView$1.onLinkClick(listener, view, joinPoint);
      return null;
   }
}
