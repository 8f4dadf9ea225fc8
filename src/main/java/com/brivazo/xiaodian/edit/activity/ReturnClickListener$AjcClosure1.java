/*
 * Carries the arguments of one click on the title bar's left button so that DefaultPPT.aroundClick
 * can later run the click body through run.
 */
package com.brivazo.xiaodian.edit.activity;

import android.view.View;

import javassist.runtime.DotClass;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ReturnClickListener$AjcClosure1 extends AroundClosure {
   public ReturnClickListener$AjcClosure1(Object[] args) {
      super(args);
      // never taken; only keeps a reference to BreakPreverified
      if(Boolean.FALSE) {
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
      // The args parameter is ignored. The stored state holds the listener at index 0, the view at
      // 1 and the join point at 2, matching ReturnClickListener.onClick.
      Object[] state = this.state;
      ReturnClickListener.onClick_aroundBody0((ReturnClickListener)state[0], (View)state[1], (JoinPoint)state[2]);
      return null;
   }
}
