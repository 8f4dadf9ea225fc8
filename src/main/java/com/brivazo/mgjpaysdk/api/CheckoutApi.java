/*
 * Wraps the cashier-render call: renderCashier sends the caller's map as parameters to the
 * mwp.pay_cashier.cashierRender API, version 1, and returns the ApiService's observable of
 * CheckoutDataV4.
 */
package com.brivazo.mgjpaysdk.api;

import com.brivazo.mgjpaysdk.data.CheckoutDataV4;
import com.brivazo.mgjpfcommon.api.ApiService;
import com.brivazo.mgjpfcommon.api.PFRequest;

import java.util.Map;

import rx.Observable;

public class CheckoutApi {

  private final ApiService pfApi;

  public CheckoutApi(ApiService apiService) {
    this.pfApi = apiService;
  }

  public Observable<CheckoutDataV4> renderCashier(Map<String, String> map) {
    PFRequest<CheckoutDataV4> pfr =
        PFRequest.createMwpRequest("mwp.pay_cashier.cashierRender", 1, map, CheckoutDataV4.class);
    return pfApi.request(pfr);
  }
}
