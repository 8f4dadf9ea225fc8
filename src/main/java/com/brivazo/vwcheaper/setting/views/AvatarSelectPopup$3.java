/*
 * Handles the cancel item of AvatarSelectPopup. onClick runs DefaultPPT's beforeClick, then passes
 * itself, the view and the join point to aroundClick in an AvatarDismissClosure, whose run calls
 * dismissPopup. That call only closes the popup window.
 */
package com.brivazo.vwcheaper.setting.views;

import android.view.View;

import com.brivazo.aop.DefaultPPT;
import com.brivazo.hotpatch.BreakPreverified;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class AvatarSelectPopup$3
  implements View.OnClickListener
{
  private static JoinPoint.StaticPart ajc$tjp_0 = null;
  final AvatarSelectPopup this$0;
  
  static
  {
    ajc$preClinit();
  }
  
  AvatarSelectPopup$3(AvatarSelectPopup popup)
  {
    this.this$0 = popup;
    // Never runs; only references BreakPreverified for hot patching.
    if (Boolean.FALSE) {
      try
      {
        Class<BreakPreverified> preverified = BreakPreverified.class;
      }
      catch (Throwable ignored) {}
    }
  }
  
  private static void ajc$preClinit()
  {
    Factory factory = new Factory("AvatarSelectManage.java", AvatarSelectPopup$3.class);
    ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.brivazo.vwcheaper.setting.views.AvatarSelectManage$3", "android.view.View", "v", "", "void"), 102);
  }
  
  // Click body, run by DefaultPPT through the around-advice closure.
  static final void dismissPopup(AvatarSelectPopup$3 listener, View view, JoinPoint joinPoint)
  {
    // Closing the window fires the popup's OnDismissListener, which hides the activity's shadow
    // view.
    listener.this$0.popupWindow.dismiss();
  }
  
  @Override
  public void onClick(View view)
  {
    JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
    DefaultPPT.aspectOf().beforeClick(joinPoint);
    DefaultPPT ppt = DefaultPPT.aspectOf();
    Object[] args = new Object[3];
    args[0] = this;
    args[1] = view;
    args[2] = joinPoint;
    // beforeClick runs first; dismissPopup is reached only through the closure handed to
    // aroundClick.
    ppt.aroundClick(new AvatarDismissClosure(args).linkClosureAndJoinPoint(69648));
  }
}
