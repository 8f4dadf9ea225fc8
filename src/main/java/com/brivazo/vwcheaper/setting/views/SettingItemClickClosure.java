/*
 * Carries a settings row click from SettingItemView$1 into DefaultPPT's around advice: the args
 * array built in onClick becomes state, and run unpacks it to call navigate.
 */
package com.brivazo.vwcheaper.setting.views;

import android.view.View;

import javassist.runtime.DotClass;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SettingItemClickClosure
  extends AroundClosure
{
  public SettingItemClickClosure(Object[] args)
  {
    super(args);
    // Never runs; only references BreakPreverified for hot patching.
    if (Boolean.FALSE) {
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
      catch (Throwable ignored) {}
    }
  }
  
  @Override
  public Object run(Object[] args)
  {
    // state holds the listener, the view and the join point, in that order; the order must match
    // onClick's array or the casts fail.
    Object[] state = this.state;
    SettingItemView$1.navigate((SettingItemView$1)state[0], (View)state[1], (JoinPoint)state[2]);
    return null;
  }
}
