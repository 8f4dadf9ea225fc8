/*
 * Holds integer codes that tell a deposit card (1) from a credit card (2).
 */
package com.brivazo.purse.balance.withdraw.util;

import com.brivazo.hotpatch.BreakPreverified;

public class WithdrawConst {
    public static final int DEPOSIT_CARD = 1, CREDIT_CARD = 2;

    public WithdrawConst() {
        try { Class<BreakPreverified> c = BreakPreverified.class; } catch(Throwable e) {}
    }

}
