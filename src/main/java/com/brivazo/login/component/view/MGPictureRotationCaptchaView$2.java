/*
 * Click listener for the second captcha image. onClick builds an AspectJ JoinPoint from ajc$tjp_0
 * and gives it to DefaultPPT's beforeClick. It then gives aroundClick a RotateClickClosure2
 * wrapping this listener, the view and the join point. rotateOnClick takes the same three values;
 * it turns the image by 90° from angle2 and updates angle2 and clickCount2 on the shared view.
 */
package com.brivazo.login.component.view;

import android.view.View;

import com.brivazo.aop.DefaultPPT;
import com.brivazo.hotpatch.BreakPreverified;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * rotate image 2
 */
 class MGPictureRotationCaptchaView$2 implements View.OnClickListener {
    final MGPictureRotationCaptchaView captchaView;
    MGPictureRotationCaptchaView$2(MGPictureRotationCaptchaView captchaView) {
      super();
      try{
        Class preverify = BreakPreverified.class;
      }catch (Throwable ignore){}
      this.captchaView = captchaView;
    }
    static final void rotateOnClick(MGPictureRotationCaptchaView$2 object,View v,JoinPoint joinPoint) { object.captchaView.rotateView(v, object.captchaView.angle2);
        // The angle advances only after rotateView has used the old value, and it wraps at 360.
        // For example, 270 becomes 0, which matches clickCount2 % 4 returning to 0.
        object.captchaView.angle2 = (object.captchaView.angle2 + 90) % 360;
        object.captchaView.clickCount2 = object.captchaView.clickCount2 + 1;

    }

      private static void ajc$preClinit() {
        Factory factory=new Factory("MGPictureRotationCaptchaView.java",MGPictureRotationCaptchaView$2.class);
        ajc$tjp_0=factory.makeSJP("method-execution",factory.makeMethodSig("1","onClick","com.brivazo.login.component.view.MGPictureRotationCaptchaView$2","android.view.View","v","","void"),185);
      }

     public void onClick(View v) {
       JoinPoint joinPoint=Factory.makeJP(ajc$tjp_0,this,this,v);
       DefaultPPT.aspectOf().beforeClick(joinPoint);
       DefaultPPT.aspectOf().aroundClick(new RotateClickClosure2(new Object[]{this,v,joinPoint}).linkClosureAndJoinPoint(69648));
    }


    /**
     * Because this initializer precedes the static block in the text, preClinit's assignment comes
     * last and is kept.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;

     static {
         ajc$preClinit();
     }
}
