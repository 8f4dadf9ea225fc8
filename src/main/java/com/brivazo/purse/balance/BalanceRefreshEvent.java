package com.brivazo.purse.balance;

import com.brivazo.hotpatch.BreakPreverified;

/**
 * Carries no data. Receiving it makes BalanceFragment reload its whole page.
 */
public class BalanceRefreshEvent {

    // from PayResult Activity
    // send BalanceRefreshEvent and refresh BalanceIndex data
    public BalanceRefreshEvent() {
        // dead branch referencing BreakPreverified (hot patch support)
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverifyMarker = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }
}
