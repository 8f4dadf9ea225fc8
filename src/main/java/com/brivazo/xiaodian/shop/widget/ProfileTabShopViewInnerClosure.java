/*
 * Wraps one click from a ProfileTabShopViewClickListener for AspectJ around advice. The closure
 * stores the listener, the View and the JoinPoint when it is built. Proceeding through it later
 * calls the listener's static click handler with that same state.
 */
package com.brivazo.xiaodian.shop.widget;

import android.view.View;

import javassist.runtime.DotClass;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ProfileTabShopViewInnerClosure extends AroundClosure
{
  public ProfileTabShopViewInnerClosure(Object[] state)
  {
    // AroundClosure keeps this array as the state field, which run reads back by index; the array
    // is not copied or checked here.
    super(state);
    if (Boolean.FALSE.booleanValue()) {
      try
      {
        try
        {
          Class.forName("com.brivazo.hotpatch.BreakPreverified");
        }
        catch (ClassNotFoundException e)
        {
          throw DotClass.fail(e);
        }
      }
      catch (Throwable ignored)
      {
      }
    }
  }

  /**
   * Runs the advised click body. state[0] is the ProfileTabShopViewClickListener, state[1] the
   * clicked View, state[2] the JoinPoint; always returns null.
   */
  @Override
  public Object run(Object[] args)
  {
    Object[] state = this.state;
    ProfileTabShopViewClickListener.handleClick((ProfileTabShopViewClickListener)state[0], (View)state[1], (JoinPoint)state[2]);
    return null;
  }
}
