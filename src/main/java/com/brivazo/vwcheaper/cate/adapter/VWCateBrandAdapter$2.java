/*
 * Handles taps on a brand row's expand/collapse text. onClick builds a JoinPoint for the call,
 * lets DefaultPPT run beforeClick, and then hands an AjcClosure1 to aroundClick, whose run leads
 * to handleClick. handleClick logs an analytics event with the row position and asks the owning
 * adapter to animate the row open or closed.
 */
package com.brivazo.vwcheaper.cate.adapter;

import android.view.View;
import android.widget.TextView;

import com.brivazo.aop.DefaultPPT;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.utils.MGVegetaGlass;
import com.brivazo.vwcheaper.cate.data.CateBrandData;
import com.brivazo.vwcheaper.view.CategoryContainer;

import java.util.HashMap;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 品牌页 "展开" 按钮的点击监听，点击经 DefaultPPT 切面处理
 */

class VWCateBrandAdapter$2
  implements View.OnClickListener
{
  /**
   * Built once in the static initializer and shared by every click on every instance.
   */
  private static JoinPoint.StaticPart clickTjp;
  final VWCateBrandAdapter owner;
  final int position;
  final TextView finalOpenTv;
  final CategoryContainer container;
  final CateBrandData.CateBrandItem item;

  static
  {
    ajc$preClinit();
  }

  private static void ajc$preClinit()
  {
    Factory factory = new Factory("VWCateBrandAdapter.java", VWCateBrandAdapter$2.class);
    clickTjp = factory.makeSJP("method-execution",
        factory.makeMethodSig("1", "onClick", "com.brivazo.vwcheaper.cate.adapter.VWCateBrandAdapter$2",
        "android.view.View", "view", "", "void"), 138);
  }
  
  /**
   * Captures the adapter, the row position and the row views at bind time; a recycled view gets a
   * new listener on its next bind.
   */
  VWCateBrandAdapter$2(VWCateBrandAdapter adapter, int position, TextView openTv, CategoryContainer container, CateBrandData.CateBrandItem item)
  {
    this.owner = adapter;
    this.position = position;
    this.finalOpenTv = openTv;
    this.container = container;
    this.item = item;
    try {
      Class<BreakPreverified> c = BreakPreverified.class;
    } catch (Throwable e) {}
  }
  
  static final void handleClick(VWCateBrandAdapter$2 listener, View view, JoinPoint point)
  {
    Map param = new HashMap<>();
    param.put("section", "" + listener.position);
    MGVegetaGlass.instance().event("001004", param);
    listener.owner.expendAnimation(listener.finalOpenTv, listener.container, listener.item, listener.position);
  }
  
  public void onClick(View view)
  {
    JoinPoint point = Factory.makeJP(clickTjp, this, this, view);
    DefaultPPT.aspectOf().beforeClick(point);
    // The Object[] order (listener, view, join point) must match the state indexes that
    // AjcClosure1.run reads.
    DefaultPPT.aspectOf().aroundClick(new VWCateBrandAdapter$2$AjcClosure1(new Object[] { this, view, point }).linkClosureAndJoinPoint(69648));
  }
}
