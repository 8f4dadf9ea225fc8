/*
 * Keeps an EventTagsView and the clicked View as closure state, so the around advice can later run
 * the tags view's onClick.
 */
package com.brivazo.detail.component.view;

import android.view.View;

import javassist.runtime.DotClass;

import org.aspectj.runtime.internal.AroundClosure;

/**
 * Carries the click state for EventTagsView.onClick, which runs when the around advice
 * proceeds.
 */
public class EventTagsClickClosure extends AroundClosure {
   public EventTagsClickClosure(Object[] args) {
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
    * Slot 0 is the tags view and slot 1 the View. The args parameter is not read, and null is
    * returned because onClick returns nothing.
    */
   public Object run(Object[] args) {
      Object[] state = this.state;
      EventTagsView tagsView = (EventTagsView) state[0];
      View view = (View) state[1];
      tagsView.onClick(view);
      return null;
   }
}
