/*
 * Click listener for the third captcha image. A click becomes an AspectJ JoinPoint made from
 * ajc$tjp_0, goes to DefaultPPT's beforeClick, and then goes to aroundClick inside a
 * RotateClickClosure3 with this listener, the view and the join point. rotateOnClick accepts those
 * same values; it animates the image from angle3 and advances angle3 and clickCount3 on the shared
 * captcha view.
 */
package com.brivazo.login.component.view;

import android.view.View;

import com.brivazo.aop.DefaultPPT;
import com.brivazo.hotpatch.BreakPreverified;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * rotate image 3
 */
 class MGPictureRotationCaptchaView$3 implements View.OnClickListener {
    final MGPictureRotationCaptchaView captchaView;

    MGPictureRotationCaptchaView$3(MGPictureRotationCaptchaView captchaView) {
      super();
      try{
        Class preverify = BreakPreverified.class;
      }catch (Throwable ignore){}
      this.captchaView = captchaView;
    }

    static final void rotateOnClick(MGPictureRotationCaptchaView$3 object,View v,JoinPoint joinPoint) { object.captchaView.rotateView(v, object.captchaView.angle3);
        // The old angle3 feeds the animation first. The new value stays within 0 to 270 in 90°
        // steps, so the next turn starts where this one stops.
        object.captchaView.angle3 = (object.captchaView.angle3 + 90) % 360;
        object.captchaView.clickCount3 = object.captchaView.clickCount3 + 1;}

      private static void ajc$preClinit() {
        Factory factory=new Factory("MGPictureRotationCaptchaView.java",MGPictureRotationCaptchaView$3.class);
        ajc$tjp_0=factory.makeSJP("method-execution",factory.makeMethodSig("1","onClick","com.brivazo.login.component.view.MGPictureRotationCaptchaView$3","android.view.View","v","","void"),196);
      }

     public void onClick(View v) {
       JoinPoint joinPoint=Factory.makeJP(ajc$tjp_0,this,this,v);
       DefaultPPT.aspectOf().beforeClick(joinPoint);
       DefaultPPT.aspectOf().aroundClick(new RotateClickClosure3(new Object[]{this,v,joinPoint}).linkClosureAndJoinPoint(69648));
     }


    /**
     * Textual order matters: this null initializer runs before the static block sets the real
     * static part.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;

     static {
         ajc$preClinit();
     }
}
