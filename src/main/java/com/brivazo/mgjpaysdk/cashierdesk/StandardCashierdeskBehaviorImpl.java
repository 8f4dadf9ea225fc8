/*
 * Default cashier-desk behaviour: "more items" toggles folding, and both the title button and the
 * back key finish the activity.
 */
package com.brivazo.mgjpaysdk.cashierdesk;

import android.view.View;

import com.brivazo.mgjpaysdk.adapter.PaymentListLayout;
import com.brivazo.mgjpfbasesdk.activity.BaseCashierActivity;

public class StandardCashierdeskBehaviorImpl {
    public void showMorePayItems(BaseCashierActivity act, PaymentListLayout adapter, View view) {
        adapter.updateFolding();
    }

    public void onLeftTitleBtnClicked(BaseCashierActivity act) {
        act.finish();
    }

    public void onBackPressed(BaseCashierActivity act) {
        act.finish();
    }

    /**
     * Unchecked cast that throws ClassCastException for any other activity.
     */
    protected MGCashierDeskAct getCashierDeskAct(BaseCashierActivity act) {
        return (MGCashierDeskAct) act;
    }
}
