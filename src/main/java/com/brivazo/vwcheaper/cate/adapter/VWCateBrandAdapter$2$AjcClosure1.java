/*
 * Wraps a brand expand-button click so that DefaultPPT.aroundClick can run it: the constructor
 * stores the listener, the clicked view and the join point, and run passes them to
 * VWCateBrandAdapter$2.handleClick and returns null.
 */
package com.brivazo.vwcheaper.cate.adapter;

import android.view.View;

import javassist.runtime.DotClass;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class VWCateBrandAdapter$2$AjcClosure1
  extends AroundClosure
{
  public VWCateBrandAdapter$2$AjcClosure1(Object[] args)
  {
    super(args);
    try {
      try {
        Class.forName("com.brivazo.hotpatch.BreakPreverified");
      } catch (ClassNotFoundException e) {
        throw DotClass.fail(e);
      }
    } catch (Throwable e) {}
  }
  
  public Object run(Object[] args)
  {
    VWCateBrandAdapter$2.handleClick((VWCateBrandAdapter$2)this.state[0], (View)this.state[1], (JoinPoint)this.state[2]);
    return null;
  }
}
