/*
 * Keeps one process-wide Application for the SDK, set through init() or, if init() was never
 * called, fetched lazily from another holder.
 */
package com.brivazo.mgjpaysdk;

import android.app.Application;

import com.brivazo.hotpatch.BreakPreverified;

public class ApplicationHolder
{
  private static Application application;

  public ApplicationHolder()
  {
    if (Boolean.FALSE)
      BreakPreverified.class.getName();
  }

  public static void init(Application app)
  {
    application = app;
  }

  public static Application getApplication()
  {
    // The fallback result is cached in the field; if it is null, the next call looks it up again.
    if (application == null)
    {
      Application holderApplication = com.ixronex.utils.ApplicationHolder.getInstance().getApplication();
      application = holderApplication;
      return holderApplication;
    }
    return application;
  }
}
