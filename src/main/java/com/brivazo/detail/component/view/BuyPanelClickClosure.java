/*
 * Keeps a BuyPanelView and the clicked View as closure state, so the around advice can proceed
 * into the panel's own click logic later.
 */
package com.brivazo.detail.component.view;

import android.view.View;

import javassist.runtime.DotClass;

import org.aspectj.runtime.internal.AroundClosure;

/**
 * Holds the click state for BuyPanelView.onClick, which runs when the around advice proceeds.
 */
public class BuyPanelClickClosure extends AroundClosure {
   public BuyPanelClickClosure(Object[] args) {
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
    * Slot 0 holds the panel and slot 1 the View. The args parameter is not read, and null is
    * returned because onClick returns nothing.
    */
   public Object run(Object[] args) {
      Object[] state = this.state;
      BuyPanelView panelView = (BuyPanelView) state[0];
      View view = (View) state[1];
      panelView.onClick(view);
      return null;
   }
}
