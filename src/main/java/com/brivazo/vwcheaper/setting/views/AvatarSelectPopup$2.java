/*
 * Handles the choose-photo item of AvatarSelectPopup. onClick builds a join point and lets
 * DefaultPPT run beforeClick. It then hands itself, the view and the join point to aroundClick
 * inside an AvatarGalleryClosure, which calls launchGallery. launchGallery opens an image picker
 * for a result and closes the popup.
 */
package com.brivazo.vwcheaper.setting.views;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.bellano.activity.MGBaseAct;
import com.bellano.view.PinkToast;
import com.brivazo.aop.DefaultPPT;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.vwcheaper.setting.act.ProfileAct;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class AvatarSelectPopup$2
  implements View.OnClickListener
{
  /**
   * Static description of onClick, set once by ajc$preClinit and reused by every click's join
   * point.
   */
  private static JoinPoint.StaticPart ajc$tjp_0 = null;
  final AvatarSelectPopup this$0;
  
  static
  {
    ajc$preClinit();
  }
  
  AvatarSelectPopup$2(AvatarSelectPopup popup)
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
    Factory factory = new Factory("AvatarSelectManage.java", AvatarSelectPopup$2.class);
    ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.brivazo.vwcheaper.setting.views.AvatarSelectManage$2", "android.view.View", "v", "", "void"), 86);
  }
  
  // Click body, run by DefaultPPT through the around-advice closure.
  static final void launchGallery(AvatarSelectPopup$2 listener, View view, JoinPoint joinPoint)
  {
    Intent intent = new Intent("android.intent.action.GET_CONTENT");
    intent.addCategory("android.intent.category.OPENABLE");
    intent.setType("image/*");
    // The context must be an MGBaseAct; a failed cast, or no app to handle the intent, lands in
    // the catch and shows a toast.
    try
    {
      ((MGBaseAct)listener.this$0.mCtx).startActivityForResult(intent, ProfileAct.REQUEST_CODE_AVATAR_GALLERY);
    }
    catch (Exception e)
    {
      PinkToast.makeText(listener.this$0.mCtx, listener.this$0.mCtx.getString(2131231076), Toast.LENGTH_SHORT).show();
    }
    // The popup closes whether or not the picker opened.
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
    // beforeClick runs first; launchGallery is reached only through the closure handed to
    // aroundClick.
    ppt.aroundClick(new AvatarGalleryClosure(args).linkClosureAndJoinPoint(69648));
  }
}
