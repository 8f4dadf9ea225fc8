package com.brivazo.mgjpaysdk.data;

import java.util.List;

/**
 * The installment cashier's order: the amount, the Maibei balance, the plans to choose from and the
 * data the Maibei payment is made with.
 */
public class MaibeiInstallmentResultData {
    public String installmentAmount;
    public String maibeiBalance;
    public List<InstallmentItem> installmentList;
    public CheckoutDataV4.Data maibeiSmsData;

    public boolean isInstallmentListValid() {
        return installmentList != null && !installmentList.isEmpty() && maibeiSmsData != null;
    }
}
