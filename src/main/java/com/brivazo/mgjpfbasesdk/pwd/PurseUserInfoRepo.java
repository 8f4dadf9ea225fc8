/*
 * Wraps the injected ApiService to fetch the purse user's member info: each call builds a request
 * for API mwp.payuser.getUserMemberInfo, version 1, and returns the service's Observable of
 * PFPurseUserInfo.
 */
package com.brivazo.mgjpfbasesdk.pwd;

import com.brivazo.mgjpfbasesdk.data.PFPurseUserInfo;
import com.brivazo.mgjpfcommon.api.ApiService;
import com.brivazo.mgjpfcommon.api.PFRequest;
import com.brivazo.mgjpfcommon.api.ApiInfo;

import rx.Observable;

public class PurseUserInfoRepo {

    private final ApiService api;

    public PurseUserInfoRepo(ApiService api) {
        this.api = api;
    }

    public Observable<PFPurseUserInfo> fetchUserMemberInfo() {
        PFRequest<PFPurseUserInfo> request = PFRequest.create(new ApiInfo("mwp.payuser.getUserMemberInfo", 1), PFPurseUserInfo.class).build();
        return api.request(request);
    }
}
