/*
 * Fetches the balance page's data through the shared ApiService as an rx Observable of
 * BalanceIndexData, with no request parameters and no state of its own.
 */
package com.brivazo.purse.balance;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgjpfcommon.api.ApiInfo;
import com.brivazo.mgjpfcommon.api.ApiService;
import com.brivazo.mgjpfcommon.api.PFRequest;
import com.brivazo.purse.data.BalanceIndexData;

import rx.Observable;

public class BalanceApi {

    private final ApiService api;

    public BalanceApi(final ApiService api) {
        // dead branch referencing BreakPreverified (hot patch support)
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverifyMarker = BreakPreverified.class;
            } catch (Throwable e) {}
        }
        this.api = api;
    }

    public Observable<BalanceIndexData> getBalanceIndex() {
        // Each call builds a new request for version 1 of the balanceIndexCtrl API, so callers can
        // call it again to reload the page.
        final PFRequest request = PFRequest.create(new ApiInfo("mwp.payuser_portal.balanceIndexCtrl", 1),
                BalanceIndexData.class).build();
        return api.request(request);
    }
}
