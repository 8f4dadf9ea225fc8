/*
 * Returns the edited name when the title bar's left button is clicked. Each click goes through
 * DefaultPPT: beforeClick first, then aroundClick with a closure whose run calls
 * onHandleReturnName on the activity.
 */
package com.brivazo.xiaodian.edit.activity;

import android.view.View;

import com.brivazo.aop.DefaultPPT;
import com.brivazo.hotpatch.BreakPreverified;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ReturnClickListener implements View.OnClickListener {
   final EditShopNameAct activity;
   private static JoinPoint.StaticPart clickJoinPoint = null;

   static {
      preClinit();
   }

   /**
    * Builds the static description of onClick once, when the class loads, and all clicks share it.
    */
   private static void preClinit() {
      Factory factory = new Factory("EditShopNameAct.java", ReturnClickListener.class);
      clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.brivazo.xiaodian.edit.activity.EditShopNameAct$3", "android.view.View", "v", "", "void"), 83);
   }

   ReturnClickListener(EditShopNameAct act) {
      this.activity = act;
      // never taken; only keeps a reference to BreakPreverified
      if(Boolean.FALSE) {
         try {
            Class<BreakPreverified> c = BreakPreverified.class;
         } catch (Throwable e) {}
      }

   }

   /**
    * Holds the actual click work. It is reached from ReturnClickListener$AjcClosure1.run, and it
    * sets the activity's result and finishes it.
    */
   static final void onClick_aroundBody0(ReturnClickListener listener, View view, JoinPoint point) {
      listener.activity.onHandleReturnName();
   }

   @Override
   public void onClick(View view) {
      // A fresh join point is made for each click, carrying this listener and the clicked view.
      JoinPoint point = Factory.makeJP(clickJoinPoint, this, this, view);
      DefaultPPT.aspectOf().beforeClick(point);
      DefaultPPT ppt = DefaultPPT.aspectOf();
      // The order must match the indices that ReturnClickListener$AjcClosure1.run reads: listener,
      // view, join point.
      Object[] args = new Object[]{this, view, point};
      ppt.aroundClick((new ReturnClickListener$AjcClosure1(args)).linkClosureAndJoinPoint(69648));
   }
}
