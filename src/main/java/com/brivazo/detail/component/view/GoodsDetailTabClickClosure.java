/*
 * Keeps a GoodsDetailTabView and the clicked View as closure state, so the around advice can
 * proceed into the tab view's onClick.
 */
package com.brivazo.detail.component.view;

import android.view.View;

import javassist.runtime.DotClass;

import org.aspectj.runtime.internal.AroundClosure;

/**
 * Carries the click state for GoodsDetailTabView.onClick, which runs when the around advice
 * proceeds.
 */
public class GoodsDetailTabClickClosure extends AroundClosure {
   public GoodsDetailTabClickClosure(Object[] args) {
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
    * The tab view sits in slot 0 and the View in slot 1. The args parameter is ignored, and null
    * is returned for the void call.
    */
   public Object run(Object[] args) {
      Object[] state = this.state;
      GoodsDetailTabView tabView = (GoodsDetailTabView) state[0];
      View view = (View) state[1];
      tabView.onClick(view);
      return null;
   }
}
