/*
 * Handles clicks on the first tips button of PromotionGoodsModuleView. onClick builds a JoinPoint,
 * calls the DefaultPPT before-advice, and then hands a PromotionFirstClickClosure to the
 * around-advice. The closure runs handleClick, which passes the Goods captured at bind time to the
 * owner's trackGoodsClick.
 */
package com.brivazo.dy.shop.widget.item;

import android.view.View;

import com.brivazo.aop.DefaultPPT;
import com.brivazo.dy.shop.model.ShopCommonModuleData;
import com.brivazo.hotpatch.BreakPreverified;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class PromotionFirstClickListener implements View.OnClickListener{

  /**
   * Built once in the static initializer and shared by every instance; each click wraps it in a
   * new JoinPoint.
   */
  private static JoinPoint.StaticPart onClickStaticPart = null;

  final PromotionGoodsModuleView owner;
  /**
   * Fixed when the listener is created, so a click reports this item even if the owner is later
   * rebound with other data.
   */
  final ShopCommonModuleData.Goods goods;

  static {
    initStaticParts();
  }

  private static void initStaticParts() {
    Factory factory = new Factory("PromotionGoodsModuleView.java", PromotionFirstClickListener.class);
    onClickStaticPart = factory.makeSJP("method-execution",
        factory.makeMethodSig("1", "onClick",
        "com.brivazo.dy.shop.widget.ModuleView.PromotionGoodsModuleView$1", "android.view.View", "v", "",
        "void"), 94);
  }

  PromotionFirstClickListener(PromotionGoodsModuleView owner, ShopCommonModuleData.Goods mGoods) {
    this.owner = owner;
    this.goods = mGoods;
    // never executed; keeps a reference to the hotpatch marker class
    if (Boolean.FALSE) {
      try {
        Class<BreakPreverified> preverified = BreakPreverified.class;
      } catch (Throwable e) {}
    }
  }

  static final void handleClick(PromotionFirstClickListener listener, View v, JoinPoint point) {
    // The detail jump and event logging live in the owner, so this listener and both other
    // promotion listeners share one tracking path.
    listener.owner.trackGoodsClick(listener.goods);
  }

  @Override
  public void onClick(View v) {
    // the click runs through the DefaultPPT aspect, which calls handleClick
    JoinPoint point = Factory.makeJP(onClickStaticPart, this, this, v);
    // The before-advice sees the click first; handleClick is reached only through the closure
    // given to aroundClick.
    DefaultPPT.aspectOf().beforeClick(point);
    DefaultPPT ppt = DefaultPPT.aspectOf();
    // Slot order must match the casts in PromotionFirstClickClosure.run.
    Object[] state = {this, v, point};
    ppt.aroundClick(new PromotionFirstClickClosure(state).linkClosureAndJoinPoint(69648));
  }

}
