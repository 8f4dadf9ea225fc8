/*
 * Abstract base for SDK activities that adds only a constructor to BaseCashierActivity.
 */
package com.brivazo.mgjpaysdk.base;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgjpfbasesdk.activity.BaseCashierActivity;

public abstract class BaseSdkActivity extends BaseCashierActivity
{
    public BaseSdkActivity()
    {
        if (Boolean.FALSE)
        {
            BreakPreverified.class.getName();
        }
    }

}
