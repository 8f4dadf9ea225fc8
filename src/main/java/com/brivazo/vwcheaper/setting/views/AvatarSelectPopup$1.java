/*
 * Handles the take-photo item of AvatarSelectPopup. onClick builds a join point and lets
 * DefaultPPT run beforeClick. It then hands itself, the view and the join point to aroundClick
 * inside an AvatarCameraClosure, whose run calls launchCamera. launchCamera stores a fresh photo
 * path in the popup, asks a camera app to save there, and closes the popup.
 */
package com.brivazo.vwcheaper.setting.views;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.bellano.activity.MGBaseAct;
import com.bellano.view.PinkToast;
import com.brivazo.aop.DefaultPPT;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.vwcheaper.setting.act.ProfileAct;

import java.io.File;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class AvatarSelectPopup$1
  implements View.OnClickListener
{
  /**
   * Static description of onClick, set once by ajc$preClinit in the static block and reused by
   * every click's join point.
   */
  private static JoinPoint.StaticPart ajc$tjp_0 = null;
  final AvatarSelectPopup this$0;
  
  static
  {
    ajc$preClinit();
  }
  
  AvatarSelectPopup$1(AvatarSelectPopup popup)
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
    Factory factory = new Factory("AvatarSelectManage.java", AvatarSelectPopup$1.class);
    ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.brivazo.vwcheaper.setting.views.AvatarSelectManage$1", "android.view.View", "v", "", "void"), 61);
  }
  
  // Click body, run by DefaultPPT through the around-advice closure.
  static final void launchCamera(AvatarSelectPopup$1 listener, View view, JoinPoint joinPoint)
  {
    Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
    String dir = listener.this$0.mCtx.getExternalCacheDir() + "/image/";
    File dirFile = new File(dir);
    if (!dirFile.exists()) {
      dirFile.mkdir();
    }
    // The name is the current time in milliseconds plus ".jpg", for example
    // <cache>/image/12345.jpg, so each tap gets a new path; the popup keeps it so getPhotoPath can
    // hand it back.
    listener.this$0.photoPath = (dir + System.currentTimeMillis() + ".jpg");
    // The "output" extra tells the camera app where to write the picture.
    intent.putExtra("output", Uri.fromFile(new File(listener.this$0.photoPath)));
    intent.putExtra("android.intent.extra.videoQuality", 1);
    // The context must be an MGBaseAct; a failed cast, or a launch error such as no camera app,
    // lands in the catch and shows a toast.
    try
    {
      ((MGBaseAct)listener.this$0.mCtx).startActivityForResult(intent, ProfileAct.REQUEST_CODE_AVATAR_CAMERA);
    }
    catch (Exception e)
    {
      PinkToast.makeText(listener.this$0.mCtx, listener.this$0.mCtx.getString(2131231089), Toast.LENGTH_SHORT).show();
    }
    // The popup closes whether or not the launch worked.
    listener.this$0.popupWindow.dismiss();
  }
  
  @Override
  public void onClick(View view)
  {
    // Records this listener as both this and target, and the view as the argument.
    JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
    DefaultPPT.aspectOf().beforeClick(joinPoint);
    DefaultPPT ppt = DefaultPPT.aspectOf();
    Object[] args = new Object[3];
    args[0] = this;
    args[1] = view;
    args[2] = joinPoint;
    // beforeClick runs first; the click body in launchCamera is reached only through the closure
    // handed to aroundClick.
    ppt.aroundClick(new AvatarCameraClosure(args).linkClosureAndJoinPoint(69648));
  }
}
