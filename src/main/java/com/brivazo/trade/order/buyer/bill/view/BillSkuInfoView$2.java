/*
 * Click listener for the quantity text of a BillSkuInfoView. onClick builds a JoinPoint from the
 * static part prepared when the class is initialised, passes it to the DefaultPPT aspect's
 * beforeClick, and then gives aroundClick a closure that holds this listener, the view and the
 * join point. showNumPicker reaches the enclosing view's package-visible fields through this$0.
 */
package com.brivazo.trade.order.buyer.bill.view;

import android.view.View;

import com.brivazo.aop.DefaultPPT;
import com.brivazo.hotpatch.BreakPreverified;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 数量文本的点击监听：点击后显示数量选择器，点击事件经 AOP 织入处理
 */
class BillSkuInfoView$2 implements View.OnClickListener {
  
  /*synthetic*/ final BillSkuInfoView this$0;
  
  /**
   * Created once by ajc$preClinit in the static initializer and reused by every click to build its
   * JoinPoint.
   */
  private static /*synthetic*/ JoinPoint.StaticPart ajc$tjp_0;
  
  static {
    ajc$preClinit();
  }
  
  BillSkuInfoView$2(BillSkuInfoView skuInfoView) {
    this$0 = skuInfoView;
    if (Boolean.FALSE) {
      try {
        Class<BreakPreverified> preverifiedClass = BreakPreverified.class;
      } catch (Throwable e) {}
    }
  }
  
  private static /* synthetic */ void ajc$preClinit() {
    Factory factory = new Factory("BillSkuInfoView.java", BillSkuInfoView$2.class);
    ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.brivazo.trade.order.buyer.bill.view.BillSkuInfoView$2", "android.view.View", "v", "", "void"), 221);
  }
  
  /**
   * Switches the row from text to picker.
   */
  static final void showNumPicker(BillSkuInfoView$2 listener, View view, JoinPoint joinPoint) {
    // Shows the picker and hides the quantity text, both in the enclosing view.
    listener.this$0.numPicker.setVisibility(View.VISIBLE);
    listener.this$0.quantityText.setVisibility(View.GONE);
  }
  
  @Override
  public void onClick(View view) {
    JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
    DefaultPPT.aspectOf().beforeClick(joinPoint);
    DefaultPPT.aspectOf().aroundClick(new BillSkuInfoView2AroundClosure(new Object[]{this, view, joinPoint}).linkClosureAndJoinPoint(69648));
  }
}
