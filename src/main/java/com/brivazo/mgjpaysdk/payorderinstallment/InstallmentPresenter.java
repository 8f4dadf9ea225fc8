/*
 * Sits between an InstallmentView and the shared manager. It decides whether to fetch installments
 * or show the cached list, forwards expand and selection changes, and finds the no-installment
 * option.
 */
package com.brivazo.mgjpaysdk.payorderinstallment;

import com.brivazo.mgjpaysdk.data.InstallmentItem;
import com.brivazo.mgjpfbasesdk.mvp.BasePresenter;

import java.util.HashMap;

import javax.inject.Inject;

public class InstallmentPresenter extends BasePresenter<InstallmentView> {
    private PayOrderInstallmentManager manager;

    @Inject
    public InstallmentPresenter(PayOrderInstallmentManager manager) {
        this.manager = manager;
    }

    public void loadInstallments(HashMap<String, String> params) {
        // With no cache yet, it shows progress and starts a fetch. The result arrives later as a
        // PayOrderInstallmentDataEvent on the bus, not through this call.
        if (!manager.hasData()) {
            getView().showProgress();
            manager.fetchInstallments(params);
        } else {
            getView().showInstallments();
        }
    }

    /**
     * Runs the same fetch without touching the view, and does nothing when data is already cached.
     */
    public void refreshInstallments(HashMap<String, String> params) {
        if (!manager.hasData()) {
            manager.fetchInstallments(params);
        }
    }


    public void setExpanded(boolean expanded) {
        manager.setExpanded(expanded);
    }

    /**
     * Returns the first no-installment item in list order, or null when nothing is cached or no
     * item matches.
     */
    public InstallmentItem findNoInstallmentItem() {
        if (manager.hasData()) {
            for (InstallmentItem item : manager.getData().installmentList) {
                if (item.isNoInstallmentItem()) {
                    return item;
                }
            }
        }
        return null;
    }

    public void selectItem(String installmentId) {
        manager.selectItem(installmentId);
    }
}
