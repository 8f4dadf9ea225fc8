/*
 * Overrides the base helper's finish() calls. exitCashier unregisters the activity's bus and
 * exitCashierForResult releases it, both through the MGCashierDeskAct cast. Neither method calls
 * finish() directly.
 */
package com.brivazo.mgjpaysdk.cashierdesk;

import com.brivazo.mgjpfbasesdk.activity.BaseCashierActivity;

public class CashierDeskFinishHelper extends BaseCashierDeskHelper {
    @Override
    public void exitCashier(BaseCashierActivity baseCashierActivity) {
        asCashierDeskAct(baseCashierActivity).unregisterBusSuper();
    }

    @Override
    public void exitCashierForResult(BaseCashierActivity baseCashierActivity) {
        asCashierDeskAct(baseCashierActivity).releaseBusSuper();
    }
}
