/*
 * Packs a DetailTabView, the clicked View and its join point so the around advice can proceed into
 * DetailTabView.handleClick.
 */
package com.brivazo.detail.component.view;

import android.view.View;

import javassist.runtime.DotClass;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DetailTabClickClosure extends AroundClosure {
   public DetailTabClickClosure(Object[] args) {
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
    * Casts each slot back in packing order: view owner, clicked View, then JoinPoint. Null is
    * returned because handleClick returns nothing.
    */
   public Object run(Object[] args) {
      Object[] state = this.state;
      DetailTabView tabView = (DetailTabView) state[0];
      View view = (View) state[1];
      JoinPoint joinPoint = (JoinPoint) state[2];
      DetailTabView.handleClick(tabView, view, joinPoint);
      return null;
   }
}
