package com.brivazo.purse.balance;

import com.brivazo.hotpatch.BreakPreverified;

import proguard.annotation.KeepClassMembers;

/**
 * ProGuard keeps the member names. launchWithResult turns these fields into query parameters, and
 * money falls back to amount.
 */
@KeepClassMembers
public class PayResult {
    public String resultType;
    public String resultDesc;//  result description for html
    public String content;//  content for text
    public String money;
    public String amount;

    public PayResult() {
        // dead branch referencing BreakPreverified (hot patch support)
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverifyMarker = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }
}
