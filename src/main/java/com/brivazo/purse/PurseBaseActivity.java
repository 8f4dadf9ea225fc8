/*
 * Abstract base activity for the purse screens that adds nothing to the cashier base activity; its
 * constructor's guarded block only names a class and never executes.
 */
package com.brivazo.purse;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgjpfbasesdk.activity.BaseCashierActivity;

public abstract class PurseBaseActivity extends BaseCashierActivity {

    public PurseBaseActivity() {
      // hotpatch preverify marker, never runs
      if (Boolean.FALSE)
      {
          try
          {
            Class<BreakPreverified> hotpatchClass = BreakPreverified.class;
          }
          catch (Throwable e)
          {
          }
      }
    }
}
