/*
 * Sets the default exit behaviour for a cashier activity: both exit paths simply call finish(),
 * and subclasses may override them. asCashierDeskAct is an unchecked cast that throws
 * ClassCastException for an activity that is not an MGCashierDeskAct.
 */
package com.brivazo.mgjpaysdk.cashierdesk;

import com.brivazo.mgjpfbasesdk.activity.BaseCashierActivity;

public class BaseCashierDeskHelper {
    public void exitCashier(BaseCashierActivity baseCashierActivity) {
        baseCashierActivity.finish();
    }

    public void exitCashierForResult(BaseCashierActivity baseCashierActivity) {
        baseCashierActivity.finish();
    }

    protected MGCashierDeskAct asCashierDeskAct(BaseCashierActivity baseCashierActivity) {
        return ((MGCashierDeskAct) baseCashierActivity);
    }
}
