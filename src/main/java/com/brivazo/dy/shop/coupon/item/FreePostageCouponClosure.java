/*
 * Holds the listener, view and join point of a free-postage tap so the DefaultPPT around-advice
 * can run FreePostageClickListener.performClick when it proceeds.
 */
package com.brivazo.dy.shop.coupon.item;

import android.view.View;

import javassist.runtime.DotClass;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FreePostageCouponClosure extends AroundClosure {

  public FreePostageCouponClosure(Object[] state) {
    super(state);
    // 热补丁用的预校验占位,永不执行
    if (Boolean.FALSE) {
      try {
        try {
          Class.forName("com.brivazo.hotpatch.BreakPreverified");
        } catch (ClassNotFoundException e) {
          throw DotClass.fail(e);
        }
      } catch (Throwable e) {
      }
    }
  }

  @Override
  public Object run(Object[] args) {
    Object[] state = this.state;
    // The slots must match the array built in FreePostageClickListener.onClick. run ignores its
    // args and returns null.
    FreePostageCouponViewHolder.FreePostageClickListener.performClick((FreePostageCouponViewHolder.FreePostageClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
    return null;
  }

}
