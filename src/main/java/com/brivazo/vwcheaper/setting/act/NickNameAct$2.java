/*
 * Click listener for the clear button next to NickNameAct's name field. Each click builds a
 * runtime join point from the static part, passes it to DefaultPPT's beforeClick, then wraps this
 * listener, the view and the join point in a NickNameClickClosure that is handed to aroundClick.
 * clearName empties act.nameEdit, which is not called directly within this class.
 */
package com.brivazo.vwcheaper.setting.act;

import android.view.View;

import com.brivazo.aop.DefaultPPT;
import com.brivazo.hotpatch.BreakPreverified;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class NickNameAct$2
  implements View.OnClickListener
{
  /**
   * Built once in the static initializer, before any instance exists; every onClick reads it to
   * make that click's join point.
   */
  private static JoinPoint.StaticPart clickJoinPoint = null;
  final NickNameAct act;
  
  static
  {
    initJoinPoints();
  }
  
  NickNameAct$2(NickNameAct act)
  {
    this.act = act;
    // hotpatch marker, never runs
    if (Boolean.FALSE)
    {
      try
      {
        Class<BreakPreverified> c = BreakPreverified.class;
      }
      catch (Throwable e) {}
    }
  }
  
  private static void initJoinPoints()
  {
    Factory factory = new Factory("NickNameAct.java", NickNameAct$2.class);
    clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.brivazo.vwcheaper.setting.act.NickNameAct$2", "android.view.View", "v", "", "void"), 71);
  }
  
  static final void clearName(NickNameAct$2 listener, View view, JoinPoint joinPoint)
  {
    listener.act.nameEdit.setText("");
  }
  
  @Override
  public void onClick(View view)
  {
    JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, view);
    DefaultPPT.aspectOf().beforeClick(joinPoint);
    DefaultPPT ppt = DefaultPPT.aspectOf();
    NickNameClickClosure closure = new NickNameClickClosure(new Object[] { this, view, joinPoint });
    ppt.aroundClick(closure.linkClosureAndJoinPoint(69648));
  }
}
