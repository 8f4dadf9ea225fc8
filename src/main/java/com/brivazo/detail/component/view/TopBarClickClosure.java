/*
 * Holds a TopBarView, the clicked View and its join point, so the around advice started in
 * TopBarView.onClick can proceed into TopBarView.handleClick.
 */
package com.brivazo.detail.component.view;

import android.view.View;

import javassist.runtime.DotClass;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TopBarClickClosure extends AroundClosure {
   public TopBarClickClosure(Object[] args) {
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
    * The slot order matches the array TopBarView.onClick builds, {this, v, point}. Null stands for
    * the void result.
    */
   public Object run(Object[] args) {
      Object[] state = this.state;
      TopBarView topBarView = (TopBarView) state[0];
      View view = (View) state[1];
      JoinPoint joinPoint = (JoinPoint) state[2];
      TopBarView.handleClick(topBarView, view, joinPoint);
      return null;
   }
}
