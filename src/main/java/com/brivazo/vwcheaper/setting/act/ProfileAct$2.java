/*
 * Click listener for the avatar row of ProfileAct, attached by showProfile once the profile has
 * loaded. onClick follows the same pattern as the other listeners: a join point from the static
 * part, then DefaultPPT.beforeClick, then a ProfileClickClosure passed to aroundClick.
 * showAvatarPicker opens the activity's AvatarSelectPopup.
 */
package com.brivazo.vwcheaper.setting.act;

import android.view.View;

import com.brivazo.aop.DefaultPPT;
import com.brivazo.hotpatch.BreakPreverified;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ProfileAct$2
  implements View.OnClickListener
{
  private static JoinPoint.StaticPart clickJoinPoint = null;
  final ProfileAct act;
  
  static
  {
    initJoinPoints();
  }
  
  ProfileAct$2(ProfileAct act)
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
    Factory factory = new Factory("ProfileAct.java", ProfileAct$2.class);
    clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.brivazo.vwcheaper.setting.act.ProfileAct$2", "android.view.View", "v", "", "void"), 122);
  }
  
  static final void showAvatarPicker(ProfileAct$2 listener, View view, JoinPoint joinPoint)
  {
    // avatarPicker is created in ProfileAct.initViews before loadProfile runs, so it already
    // exists when this listener is attached. ProfileAct.onActivityResult handles request codes
    // 2333 and 2334 for camera and gallery results.
    listener.act.avatarPicker.show();
  }
  
  @Override
  public void onClick(View view)
  {
    JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, view);
    DefaultPPT.aspectOf().beforeClick(joinPoint);
    DefaultPPT ppt = DefaultPPT.aspectOf();
    ProfileClickClosure closure = new ProfileClickClosure(new Object[] { this, view, joinPoint });
    ppt.aroundClick(closure.linkClosureAndJoinPoint(69648));
  }
}
