/*
 * Handles clicks on a SettingItemView row and holds the target uri and whether login is needed.
 * onClick runs DefaultPPT's beforeClick, then passes itself, the view and the join point to
 * aroundClick in a SettingItemClickClosure. That closure calls navigate, which opens the row's uri
 * through VW2UriRouter, or the login route when login is required and the user is logged out.
 */
package com.brivazo.vwcheaper.setting.views;

import android.view.View;

import com.brivazo.aop.DefaultPPT;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.user.manager.MGUserManager;
import com.brivazo.vwcheaper.route.VW2UriRouter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class SettingItemView$1
  implements View.OnClickListener
{
  private static JoinPoint.StaticPart ajc$tjp_0;
  final SettingItemView this$0;
  /**
   * Captured once when setData builds the listener; a later setData installs a new listener rather
   * than changing these.
   */
  final boolean requireLogin;
  final String uri;
  
  static
  {
    ajc$preClinit();
  }
  
  SettingItemView$1(SettingItemView itemView, boolean requireLogin, String uri)
  {
    this.this$0 = itemView;
    this.requireLogin = requireLogin;
    this.uri = uri;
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
    Factory factory = new Factory("SettingItemView.java", SettingItemView$1.class);
    ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.brivazo.vwcheaper.setting.views.SettingItemView$1", "android.view.View", "v", "", "void"), 61);
  }
  
  // Click body, run by DefaultPPT through the around-advice closure.
  static final void navigate(SettingItemView$1 listener, View view, JoinPoint joinPoint)
  {
    if ((listener.requireLogin) && (!MGUserManager.getInstance().isLogin())) {
      VW2UriRouter.toUriAct(view.getContext(), "go://login");
    } else {
      VW2UriRouter.toUriAct(view.getContext(), listener.uri);
    }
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
    // beforeClick runs first; navigate is reached only through the closure handed to aroundClick.
    ppt.aroundClick(new SettingItemClickClosure(args).linkClosureAndJoinPoint(69648));
  }
}
