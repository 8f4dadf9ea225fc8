/*
 * Handles clicks on the second goods image of GoodsModuleView. onClick builds a JoinPoint for the
 * click, calls the DefaultPPT before-advice, and then hands a GoodsSecondClickClosure to the
 * around-advice. handleClick is the body that the closure runs: it opens the detail page for the
 * owner's second goods entry and logs an event carrying the string the router returns.
 */
package com.brivazo.dy.shop.widget.item;

import android.view.View;

import com.brivazo.aop.DefaultPPT;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.ptp.PtpHelper;
import com.brivazo.utils.MGVegetaGlass;
import com.brivazo.xiaodian.net.api.impl.CollectManager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class GoodsSecondClickListener implements View.OnClickListener{

  /**
   * Built once in the static initializer and shared by every instance; each click wraps it in a
   * new JoinPoint.
   */
  private static JoinPoint.StaticPart onClickStaticPart = null;

  final GoodsModuleView owner;

  /**
   * Module position copied from ShopCommonModuleData.pos when the view was bound; stored under
   * "_items" when the click is handled.
   */
  final int pos;

  static {
    initStaticParts();
  }

  private static void initStaticParts() {
    Factory factory = new Factory("GoodsModuleView.java", GoodsSecondClickListener.class);
    onClickStaticPart = factory.makeSJP("method-execution",
        factory.makeMethodSig("1", "onClick", "com.brivazo.dy.shop.widget.ModuleView.GoodsModuleView$2",
        "android.view.View", "v", "", "void"), 109);
  }

  GoodsSecondClickListener(GoodsModuleView owner, int pos) {
    this.owner = owner;
    this.pos = pos;
    // never executed; keeps a reference to the hotpatch marker class
    if (Boolean.FALSE) {
      try {
        Class<BreakPreverified> preverified = BreakPreverified.class;
      } catch (Throwable e) {}
    }
  }

  static final void handleClick(GoodsSecondClickListener listener, View v, JoinPoint point) {
    // Reads goodsList.get(1) at click time, so the owner's current list must still hold at least
    // two entries.
    String cInfo = CollectManager.getInstance().getRouter().jumpToGoodsDetail(listener.owner.mCtx,listener.owner.goodsList.get(1).getIid());
    PtpHelper.storeRef("_items",listener.pos);
    MGVegetaGlass.instance().event("0x13000006", "params", cInfo);
  }

  @Override
  public void onClick(View v) {
    // the click runs through the DefaultPPT aspect, which calls handleClick
    JoinPoint point = Factory.makeJP(onClickStaticPart, this, this, v);
    // The before-advice sees the click first; handleClick is never called directly here, only
    // through the closure given to aroundClick.
    DefaultPPT.aspectOf().beforeClick(point);
    DefaultPPT ppt = DefaultPPT.aspectOf();
    // Slot order must match the casts in GoodsSecondClickClosure.run: listener, view, join point.
    Object[] state = {this, v, point};
    ppt.aroundClick(new GoodsSecondClickClosure(state).linkClosureAndJoinPoint(69648));
  }
}
