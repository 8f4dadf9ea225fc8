/*
 * Holds the state shared by installment sources: a cached order-installment payload and a cache
 * flag, both set by subclasses, with hasData true once a payload is stored.
 */
package com.brivazo.mgjpaysdk.payorderinstallment;

import com.brivazo.mgjpaysdk.data.PayOrderInstallmentData;

public abstract class BasePayOrderInstallmentSource implements PayOrderInstallmentSource {
    protected boolean cacheEnabled;
    protected PayOrderInstallmentData payOrderData;

    @Override
    public boolean hasData() {
        return payOrderData != null;
    }

    @Override
    public PayOrderInstallmentData getData() {
        return payOrderData;
    }

    @Override
    public boolean isCacheEnabled() {
        return cacheEnabled;
    }
}
