package com.brivazo.mgjpaysdk.data;

import java.util.List;

/**
 * The installment plans offered for an order and the day its repayment falls due.
 */
public class PayOrderInstallmentData {
    public String repaymentDate;
    public List<InstallmentItem> installmentList;

    public boolean isInstallmentListValid() {
        return installmentList != null && !installmentList.isEmpty();
    }
}
