package com.brivazo.mgjpaysdk.cashierdesk;

import android.view.View;

import com.brivazo.mgjpaysdk.adapter.PayItemsAdapter;
import com.brivazo.mgjpfbasesdk.activity.FundBaseAct;

/**
 * Default cashier desk behavior: expand pay items at once and finish the activity on title or back
 * press.
 */
public class StandardCashierdeskBehaviorImpl {
    public void showMorePayItems(FundBaseAct act, PayItemsAdapter adapter, View view) {
        adapter.expandPayItems(view);
    }

    public void onLeftTitleBtnClicked(FundBaseAct act) {
        act.finish();
    }

    public void onBackPressed(FundBaseAct act) {
        act.finish();
    }

    /**
     * Throws ClassCastException if act is not an MGCashierDeskAct.
     */
    protected MGCashierDeskAct getCashierDeskAct(FundBaseAct act) {
        return (MGCashierDeskAct) act;
    }
}
