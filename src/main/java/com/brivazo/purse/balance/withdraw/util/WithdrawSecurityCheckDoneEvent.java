/*
 * Carries the result of a security check as one public boolean, given at construction.
 */
package com.brivazo.purse.balance.withdraw.util;

import com.brivazo.hotpatch.BreakPreverified;

public class WithdrawSecurityCheckDoneEvent {
    public boolean isSafe;

    public WithdrawSecurityCheckDoneEvent(boolean isSafe) {
        try { Class<BreakPreverified> c = BreakPreverified.class; } catch(Throwable e) {}
        this.isSafe = isSafe;
    }

}
