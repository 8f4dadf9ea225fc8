/*
 * Wraps the shared ApiService for one call that turns automatic fund transfer on or off and emits
 * the server's AutoFund reply as an rx Observable; the class holds no state beyond the injected
 * service.
 */
package com.brivazo.purse.balance;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgjpfcommon.api.ApiInfo;
import com.brivazo.mgjpfcommon.api.ApiService;
import com.brivazo.mgjpfcommon.api.PFRequest;
import com.brivazo.mgjpfcommon.util.MapUtils;
import com.brivazo.purse.data.AutoFund;

import rx.Observable;

public class AutoFundApi {
    private final ApiService api;

    public AutoFundApi(final ApiService api) {
        // dead branch referencing BreakPreverified (hot patch support)
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverifyMarker = BreakPreverified.class;
            } catch (Throwable e) {}
        }
        this.api = api;
    }

    public Observable<AutoFund> setFundAuto(boolean status) {
        // The boolean is sent as the string "true" or "false" under the single fundAuto parameter,
        // to version 1 of the fundAutoChange API, and the reply is parsed as AutoFund.
        final PFRequest request = PFRequest.create(new ApiInfo("mwp.payuser_portal.fundAutoChange", 1),
                AutoFund.class).params(MapUtils.of("fundAuto", status ? "true" : "false")).build();
        return api.request(request);
    }
}
