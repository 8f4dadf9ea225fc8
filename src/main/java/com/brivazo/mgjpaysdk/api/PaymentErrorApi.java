/*
 * Fetches the content of a payment error page: fetchPayErrorInfo wraps one payId in a new
 * parameter map and requests mwp.pay_cashier.payErrPageInfo, version 1, parsed as
 * PaymentFailureResult.
 */
package com.brivazo.mgjpaysdk.api;

import com.brivazo.mgjpaysdk.data.PaymentFailureResult;
import com.brivazo.mgjpfcommon.api.ApiService;
import com.brivazo.mgjpfcommon.api.PFRequest;

import java.util.HashMap;

import rx.Observable;

public class PaymentErrorApi {

  private final ApiService pfApi;

  public PaymentErrorApi(ApiService apiService) {
    this.pfApi = apiService;
  }

  public Observable<PaymentFailureResult> fetchPayErrorInfo(String payId) {
    // A null payId is still put into the map under the key payId.
    HashMap params = new HashMap();
    params.put("payId", payId);

    PFRequest<PaymentFailureResult> pfr =
        PFRequest.createMwpRequest("mwp.pay_cashier.payErrPageInfo", 1, params, PaymentFailureResult.class);
    return pfApi.request(pfr);
  }
}
