/*
 * Stores a DetailCommentView and the clicked View in the inherited state array, so the around
 * advice can proceed into the comment view's onClick.
 */
package com.brivazo.detail.component.view;

import android.view.View;

import javassist.runtime.DotClass;

import org.aspectj.runtime.internal.AroundClosure;

/**
 * Carries the click state for DetailCommentView.onClick, which runs when the around advice
 * proceeds.
 */
public class DetailCommentClickClosure extends AroundClosure {
   /**
    * The args array becomes the state that run reads back.
    */
   public DetailCommentClickClosure(Object[] args) {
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
    * The panel sits in slot 0 and the View in slot 1, the order the caller packed them. Null
    * stands for onClick's void result.
    */
   public Object run(Object[] args) {
      Object[] state = this.state;
      DetailCommentView commentView = (DetailCommentView) state[0];
      View view = (View) state[1];
      commentView.onClick(view);
      return null;
   }
}
