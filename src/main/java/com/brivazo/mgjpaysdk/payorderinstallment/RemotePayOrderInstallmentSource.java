/*
 * Installment source backed by the payment API. fetchData sends the given parameters to the
 * staging render endpoint. On a successful, non-null reply it stores the reply as the cached
 * payload, then passes the raw result to the callback.
 */
package com.brivazo.mgjpaysdk.payorderinstallment;

import com.brivazo.mgjpaysdk.data.PayOrderInstallmentAmount;
import com.brivazo.mgjpaysdk.data.PayOrderInstallmentData;
import com.brivazo.mgjpaysdk.di.PayComponentHolder;
import com.brivazo.mgjpfbasesdk.PFMwpApi;

import java.util.HashMap;

public class RemotePayOrderInstallmentSource extends BasePayOrderInstallmentSource {

    public RemotePayOrderInstallmentSource() {
        // Caching is on for this source, and the manager reports that through isCacheEnabled.
        cacheEnabled = true;
    }

    @Override
    public void fetchData(HashMap<String, String> params, final ResultCallback<PayOrderInstallmentData> callback) {
        PayComponentHolder.getComponent().mwpApi();
        PFMwpApi.request("mwp.pay_cashier.stagingRender", "1", params,
                new PFMwpApi.ResponseHandler<PayOrderInstallmentData>() {
                    @Override
                    protected void handleResponse(boolean success, String errorMessage, PayOrderInstallmentData data) {
                        // only successful, non-empty responses are cached
                        if (success && data != null) {
                            payOrderData = data;
                        }
                        // Called for every response. A failure leaves any earlier cached payload
                        // in place, so hasData can stay true after a failed refetch.
                        callback.onResult(success, errorMessage, data);
                    }
                });
    }

    @Override
    public void fetchAmount(HashMap<String, String> params, ResultCallback<PayOrderInstallmentAmount> callback) {
    }
}
