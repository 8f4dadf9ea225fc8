/*
 * Wraps the installment-render call: the caller's map goes unchanged to
 * mwp.pay_cashier.installmentRender, version 1, through the injected ApiService, and the response
 * is parsed as MaibeiInstallmentResultData.
 */
package com.brivazo.mgjpaysdk.api;

import com.brivazo.mgjpaysdk.data.MaibeiInstallmentResultData;
import com.brivazo.mgjpfcommon.api.ApiService;
import com.brivazo.mgjpfcommon.api.PFRequest;

import java.util.Map;

import rx.Observable;

public class InstallmentApi {

    private final ApiService pfApi;

    public InstallmentApi(ApiService apiService) {
        this.pfApi = apiService;
    }

    public Observable<MaibeiInstallmentResultData> renderInstallment(Map<String, String> map) {
        PFRequest<MaibeiInstallmentResultData> pfr =
                PFRequest.createMwpRequest("mwp.pay_cashier.installmentRender", 1, map, MaibeiInstallmentResultData.class);
        return pfApi.request(pfr);
    }
}
