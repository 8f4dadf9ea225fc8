/*
 * A click builds a join point from the static part set in the class initializer, calls
 * beforeClick, then calls aroundClick with a SplitCheckoutSecondClickClosure. When that closure
 * runs, confirmAbroadShops dismisses the popup and passes its abroad shop list to the confirm
 * listener.
 */
package com.brivazo.trade.cart.view;

import android.view.View;

import com.brivazo.aop.DefaultPPT;
import com.brivazo.hotpatch.BreakPreverified;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Click listener for the bonded-goods checkout button; the click is routed through the click aspect.
 */
class CartSplitCheckoutPopup$2 implements View.OnClickListener {
   /**
    * Static join point description, set once by the static initializer before any click.
    */
   private static JoinPoint.StaticPart ajc$tjp_0 = null;
   final CartSplitCheckoutPopup popup;

   CartSplitCheckoutPopup$2(CartSplitCheckoutPopup popup) {
      this.popup = popup;
      // Hotpatch marker; never runs.
      if (Boolean.FALSE) {
         try {
            Class<BreakPreverified> breakClass = BreakPreverified.class;
         } catch (Throwable e) {}
      }
   }

   @Override
   public void onClick(View view) {
      JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, view);
      DefaultPPT.aspectOf().beforeClick(point);
      // The closure's array order must be listener, view, join point, to match the casts in
      // SplitCheckoutSecondClickClosure.run.
      DefaultPPT.aspectOf().aroundClick((new SplitCheckoutSecondClickClosure(new Object[]{this, view, point})).linkClosureAndJoinPoint(69648));
   }

   static {
      ajc$preClinit();
   }

   private static void ajc$preClinit() {
      Factory factory = new Factory("CartSplitCheckoutView.java", CartSplitCheckoutPopup$2.class);
      ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.brivazo.trade.cart.view.CartSplitCheckoutView$2", "android.view.View", "v", "", "void"), 85);
   }

   static final void confirmAbroadShops(CartSplitCheckoutPopup$2 listener, View view, JoinPoint point) {
      // Dismisses before notifying. confirmListener is called without a null check, so it must be
      // set before a click; abroadShops holds the split from the last setData call.
      listener.popup.dismiss();
      listener.popup.confirmListener.onShopsSelected(listener.popup.abroadShops);
   }
}
