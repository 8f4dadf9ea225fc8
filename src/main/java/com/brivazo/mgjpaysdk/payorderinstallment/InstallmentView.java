/*
 * Callbacks the presenter uses to show a loading state or the loaded list.
 */
package com.brivazo.mgjpaysdk.payorderinstallment;

import com.brivazo.mgjpfbasesdk.mvp.MvpView;

public interface InstallmentView extends MvpView {
    void showProgress();

    void showInstallments();
}
