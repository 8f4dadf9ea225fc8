package com.brivazo.vwcheaper.setting.act;

import android.net.Uri;
import android.view.View;

import com.brivazo.aop.DefaultPPT;
import com.brivazo.hotpatch.BreakPreverified;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ProfileAct$3
  implements View.OnClickListener
{
  private static JoinPoint.StaticPart clickJoinPoint = null;
  final ProfileAct act;
  
  static
  {
    initJoinPoints();
  }
  
  ProfileAct$3(ProfileAct act)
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
    Factory factory = new Factory("ProfileAct.java", ProfileAct$3.class);
    clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.brivazo.vwcheaper.setting.act.ProfileAct$3", "android.view.View", "v", "", "void"), 132);
  }
  
  static final void editName(ProfileAct$3 listener, View view, JoinPoint joinPoint)
  {
    // Uri.encode escapes the name so it stays a single query value. For example, "Ann Lee" becomes
    // name=Ann%20Lee, which NickNameAct's getQueryParameter decodes back to "Ann Lee".
    listener.act.openForResult("go://editname?name=" + Uri.encode(listener.act.nickname), 2335);
  }
  
  @Override
  public void onClick(View view)
  {
    JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, view);
    DefaultPPT.aspectOf().beforeClick(joinPoint);
    DefaultPPT ppt = DefaultPPT.aspectOf();
    ProfileSecondClickClosure closure = new ProfileSecondClickClosure(new Object[] { this, view, joinPoint });
    ppt.aroundClick(closure.linkClosureAndJoinPoint(69648));
  }
}
