/*
 * Handles clicks on the footer view's coupon layout, which bind attaches this listener to. The
 * static initializer builds the join-point static part once. Each onClick then creates a join
 * point and runs DefaultPPT's before-click advice, then its around-click advice with a closure
 * holding this listener, the view and the join point. showPreSaleRulePopup opens the footer's
 * pre-sale rule popup.
 */
package com.brivazo.trade.order.buyer.detail.view;

import android.view.View;

import com.brivazo.aop.DefaultPPT;
import com.brivazo.hotpatch.BreakPreverified;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class MGOrderDetailFooterView$1 implements View.OnClickListener {
  /**
   * ajc$preClinit assigns this from the static block, so it is set before onClick can pass it to
   * makeJP.
   */
  private static JoinPoint.StaticPart ajc$tjp_0 = null;
  final MGOrderDetailFooterView this$0;

  static {
    ajc$preClinit();
  }
  
  MGOrderDetailFooterView$1(MGOrderDetailFooterView footerView) {
    this$0 = footerView;
    // never runs; only keeps a reference to the hot-patch class
    if (Boolean.FALSE) {
      try {
        Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
      } catch (Throwable e) {
      }
    }
  }
  
  private static void ajc$preClinit() {
    Factory factory = new Factory("MGOrderDetailFooterView.java", MGOrderDetailFooterView$1.class);
    ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.brivazo.trade.order.buyer.detail.view.MGOrderDetailFooterView$1", "android.view.View", "v", "", "void"), 90);
  }
  
  /**
   * Reaches the footer through this$0, so the popup is created lazily on first use and reused
   * after that. The join point argument is not read.
   */
  static final void showPreSaleRulePopup(MGOrderDetailFooterView$1 listener, View view, JoinPoint joinPoint) {
    listener.this$0.getPreSaleRulePopup().showAtLocation(listener.this$0.getRootView(), 17, 0, 0);
  }
  
  @Override
  public void onClick(View view) {
    JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
    DefaultPPT.aspectOf().beforeClick(joinPoint);
    // The before advice runs first, then the around advice receives the closure built from the
    // same view and join point.
    DefaultPPT.aspectOf().aroundClick(new MGOrderDetailFooterView1ClickClosure(new Object[] { this, view, joinPoint }).linkClosureAndJoinPoint(69648));
  }
}
