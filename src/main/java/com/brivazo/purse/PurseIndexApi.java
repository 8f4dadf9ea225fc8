/*
 * Builds the wallet-index request and hands it to the injected ApiService, returning that
 * service's Observable of PurseInfoV2. The constructor only stores the service. fetchPurseInfo
 * attaches an empty parameter map, so the request carries no arguments, and what is sent and when
 * is decided by ApiService.request.
 */
package com.brivazo.purse;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgjpfcommon.api.ApiService;
import com.brivazo.mgjpfcommon.api.PFRequest;
import com.brivazo.mgjpfcommon.api.ApiInfo;
import com.brivazo.purse.data.PurseInfoV2;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;

public class PurseIndexApi {
    private final ApiService api;

    public PurseIndexApi(ApiService api) {
        // never runs; references BreakPreverified for the hot patch tooling
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverify = BreakPreverified.class;
            } catch (Throwable ignored) {
            }
        }
        this.api = api;
    }

    public Observable<PurseInfoV2> fetchPurseInfo() {
        Map<String, Object> data = new HashMap<>();

        PFRequest<PurseInfoV2> request = PFRequest.create(
                new ApiInfo("mwp.payuser_portal.walletIndex", 1),
                PurseInfoV2.class)
                .params(data)
                .build();
        return api.request(request);
    }
}
