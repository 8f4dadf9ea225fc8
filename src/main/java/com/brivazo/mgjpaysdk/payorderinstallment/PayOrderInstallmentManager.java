/*
 * Single access point for installment data. It owns one remote source, turns that source's
 * callbacks into bus events and exposes the source's cached payload. It also holds the
 * compact-or-expanded flag the picker reads, and rewrites the checked flags on the cached items
 * when a selection is made.
 */
package com.brivazo.mgjpaysdk.payorderinstallment;

import com.brivazo.mgjpaysdk.data.InstallmentItem;
import com.brivazo.mgjpaysdk.data.PayOrderInstallmentAmount;
import com.brivazo.mgjpaysdk.data.PayOrderInstallmentData;
import com.brivazo.mgjpfbasesdk.sms.EventBusHelper;

import java.util.HashMap;

public class PayOrderInstallmentManager {

    private boolean expanded;
    private final PayOrderInstallmentSource source;

    public PayOrderInstallmentManager() {
        source = new RemotePayOrderInstallmentSource();
    }

    private PayOrderInstallmentSource getSource() {
        return source;
    }

    public void fetchInstallments(HashMap<String, String> params) {
        getSource().fetchData(params, new ResultCallback<PayOrderInstallmentData>() {
            @Override
            public void onResult(boolean success, String errorMessage, PayOrderInstallmentData data) {
                // Posted on failure too, so subscribers must check success before reading data.
                EventBusHelper.post(new PayOrderInstallmentDataEvent(success, errorMessage, data));
            }
        });
    }

    public void fetchAmount(HashMap<String, String> params) {
        getSource().fetchAmount(params, new ResultCallback<PayOrderInstallmentAmount>() {
            @Override
            public void onResult(boolean success, String errorMessage, PayOrderInstallmentAmount data) {
                EventBusHelper.post(new PayOrderInstallmentAmountEvent(success, errorMessage, data));
            }
        });
    }

    public boolean hasData() {
        return getSource().hasData();
    }

    public PayOrderInstallmentData getData() {
        return getSource().getData();
    }

    public boolean isCacheEnabled() {
        return getSource().isCacheEnabled();
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Requires cached data and a non-null id. Each item's flag becomes whether its id matches:
     * selecting 3 over ids 1, 3, 6 leaves only the second item checked, and an unknown id clears
     * all of them.
     */
    public void selectItem(String installmentId) {
        for (InstallmentItem item : getData().installmentList) {
            item.checked = installmentId.equals(item.installmentId);
        }
    }
}
