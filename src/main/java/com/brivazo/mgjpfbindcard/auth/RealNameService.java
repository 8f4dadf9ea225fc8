/*
 * Fetches the user's real-name status for PFAuthIndexAct as an Observable, built on the shared
 * ApiService.
 */
package com.brivazo.mgjpfbindcard.auth;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.mgjpfbasesdk.data.PFRealNameInfo;
import com.brivazo.mgjpfcommon.api.ApiService;
import com.brivazo.mgjpfcommon.api.PFRequest;
import com.brivazo.mgjpfcommon.api.ApiInfo;

import rx.Observable;

public class RealNameService {
    private final ApiService api;

    public RealNameService(ApiService api) {
        // Never runs; references BreakPreverified for the hotpatch tool
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverifyClass = BreakPreverified.class;
            } catch (Throwable e) {}
        }
        this.api = api;
    }
    
    public Observable<PFRealNameInfo> getRealNameInfo() {
        // Names the remote API at version 1. The request is built with PFRealNameInfo.class as the
        // type the response maps to.
        ApiInfo params = new ApiInfo("mwp.payuser_portal.realNameIndexCtrl", 1);
        PFRequest<PFRealNameInfo> req = PFRequest.create(params, PFRealNameInfo.class).build();
        // The Observable comes straight from ApiService.request; PFAuthIndexAct subscribes to it
        // in onViewReady.
        return api.request(req);
    }

}
