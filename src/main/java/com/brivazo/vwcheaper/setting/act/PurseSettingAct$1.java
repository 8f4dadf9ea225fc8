/*
 * Click listener for the modify-password row of the purse settings screen, with its onClick woven
 * for AspectJ. onClick builds a join point from the static part made in the class initializer,
 * runs the aspect's before advice, then hands the listener, view and join point to the around
 * advice inside a closure. The navigation itself lives in the static jumpToModifyPwd, which takes
 * that same triple.
 */
package com.brivazo.vwcheaper.setting.act;

import android.view.View;

import com.brivazo.aop.DefaultPPT;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.vwcheaper.route.VW2UriRouter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class PurseSettingAct$1
  implements View.OnClickListener
{
  private static JoinPoint.StaticPart ajc$tjp_0 = null;
  final PurseSettingAct this$0;

  /**
   * Runs once when the class loads, so ajc$tjp_0 is set before the first onClick reads it.
   */
  static
  {
    ajc$preClinit();
  }

  // registers the AspectJ join point for onClick
  private static void ajc$preClinit()
  {
    Factory factory = new Factory("PurseSettingAct.java", PurseSettingAct$1.class);
    ajc$tjp_0 = factory.makeSJP("method-execution",
        factory.makeMethodSig("1", "onClick", "com.brivazo.vwcheaper.setting.act.PurseSettingAct$1",
        "android.view.View", "v", "", "void"), 80);
  }

  PurseSettingAct$1(PurseSettingAct act)
  {
    this$0 = act;
    // never runs; only keeps a reference to BreakPreverified
    if (Boolean.FALSE) {
      try {
        Class<BreakPreverified> hotpatchClass = BreakPreverified.class;
      } catch (Throwable e) {}
    }
  }

  static final void jumpToModifyPwd(PurseSettingAct$1 listener, View view, JoinPoint joinPoint)
  {
    // Routes through the owning activity as context, so the page opens from the purse settings
    // screen.
    VW2UriRouter.toUriAct(listener.this$0, "mgjpf://modifypwd");
  }

  @Override
  public void onClick(View view)
  {
    // The listener is recorded as both this and target, and the clicked view is the only argument.
    JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
    DefaultPPT.aspectOf().beforeClick(joinPoint);
    DefaultPPT.aspectOf().aroundClick(new PurseSettingClickClosure(new Object[] { this, view, joinPoint }).linkClosureAndJoinPoint(69648));
  }
}
