package com.brivazo.vwcheaper.setting.act;

import android.text.TextUtils;
import android.view.View;

import com.bellano.util.MG2Uri;
import com.brivazo.aop.DefaultPPT;
import com.brivazo.hotpatch.BreakPreverified;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Mobile row listener. With no number on file it opens third-party binding; otherwise it opens the
 * change-mobile screen.
 */
class ProfileAct$4
  implements View.OnClickListener
{
  private static JoinPoint.StaticPart clickJoinPoint = null;
  final ProfileAct act;
  
  static
  {
    initJoinPoints();
  }
  
  ProfileAct$4(ProfileAct act)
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
    Factory factory = new Factory("ProfileAct.java", ProfileAct$4.class);
    // Describes onClick(View) for the aspect, built once in the static initializer.
    clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.brivazo.vwcheaper.setting.act.ProfileAct$4", "android.view.View", "v", "", "void"), 142);
  }
  
  static final void openMobileBinding(ProfileAct$4 listener, View view, JoinPoint joinPoint)
  {
    // The check reads the mobile kept by ProfileAct, which is null until the profile has loaded.
    if (TextUtils.isEmpty(listener.act.mobile))
    {
      MG2Uri.toUriAct(view.getContext(), String.format("%s?%s=true", new Object[] { "go://thirdbind", "key_third_binding_form_user_info" }));
      return;
    }
    MG2Uri.toUriAct(view.getContext(), "go://changemobile");
  }
  
  @Override
  public void onClick(View view)
  {
    // beforeClick runs first, then openMobileBinding is reached through the closure given to
    // aroundClick.
    JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, view);
    DefaultPPT.aspectOf().beforeClick(joinPoint);
    DefaultPPT ppt = DefaultPPT.aspectOf();
    ProfileThirdClickClosure closure = new ProfileThirdClickClosure(new Object[] { this, view, joinPoint });
    ppt.aroundClick(closure.linkClosureAndJoinPoint(69648));
  }
}
