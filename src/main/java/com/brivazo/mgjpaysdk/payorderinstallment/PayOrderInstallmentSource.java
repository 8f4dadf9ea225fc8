/*
 * Contract for installment data providers: cache queries plus two asynchronous fetches that report
 * back through a ResultCallback.
 */
package com.brivazo.mgjpaysdk.payorderinstallment;

import com.brivazo.mgjpaysdk.data.PayOrderInstallmentAmount;
import com.brivazo.mgjpaysdk.data.PayOrderInstallmentData;

import java.util.HashMap;

public interface PayOrderInstallmentSource {
    boolean hasData();

    PayOrderInstallmentData getData();

    boolean isCacheEnabled();

    void fetchData(HashMap<String, String> hashMap, ResultCallback<PayOrderInstallmentData> callback);

    void fetchAmount(HashMap<String, String> params, ResultCallback<PayOrderInstallmentAmount> callback);
}
