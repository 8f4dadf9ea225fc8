/*
 * Wraps a click on an EventNoticeView$3 instance so the around advice can proceed into its static
 * handleClick with the original join point.
 */
package com.brivazo.detail.component.view;

import android.view.View;

import javassist.runtime.DotClass;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EventNoticeThirdClickClosure extends AroundClosure {
   public EventNoticeThirdClickClosure(Object[] args) {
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
    * Reads the listener, the View and the JoinPoint from slots 0, 1 and 2 in that order. The args
    * parameter is ignored, and null stands for the void result.
    */
   public Object run(Object[] args) {
      Object[] state = this.state;
      EventNoticeView$3 listener = (EventNoticeView$3) state[0];
      View view = (View) state[1];
      JoinPoint joinPoint = (JoinPoint) state[2];
      EventNoticeView$3.handleClick(listener, view, joinPoint);
      return null;
   }
}
