/*
 * Wraps the phone change server calls and the user info lookup, each returned as an rx Observable.
 * Three methods build an mwp PFRequest from an operation name, the caller's map and a result
 * class, then pass it to ApiService.request. getPhoneNumber instead maps the PurseUserInfoRepo
 * member info to its phone field. Nothing here subscribes; the activities do that.
 */
package com.brivazo.purse.mobile;

import com.brivazo.mgjpfbasesdk.data.PFPurseUserInfo;
import com.brivazo.mgjpfbasesdk.pwd.PurseUserInfoRepo;
import com.brivazo.mgjpfcommon.api.ApiService;
import com.brivazo.mgjpfcommon.api.PFRequest;
import com.brivazo.purse.data.MobileSendSmsResultData;
import com.brivazo.purse.data.MobileVerifyCaptchaResultData;

import java.util.HashMap;
import java.util.Map;

import rx.functions.Func1;

public class MobileChangeRepository {
    private final ApiService api;
    private final PurseUserInfoRepo userManager;

    public MobileChangeRepository(ApiService api, PurseUserInfoRepo userManager) {
        this.api = api;
        this.userManager = userManager;
    }

    /**
     * data may be null, as MobileChangeNumAct passes; the response is parsed as
     * MobileSendSmsResultData.
     */
    public rx.Observable<MobileSendSmsResultData> sendSmsCode(Map<String, String> data) {
        PFRequest pfRequest = PFRequest.createMwpRequest("mwp.payuser.sendVerSmsReq", 1,
                data, MobileSendSmsResultData.class);
        return api.request(pfRequest);
    }

    public rx.Observable<String> getPhoneNumber() {
        return userManager.fetchUserMemberInfo()
                .map(new Func1<Object, String>() {
                    @Override public String call(Object o) {
                        return getPhone((PFPurseUserInfo) o);
                    }

                    public String getPhone(PFPurseUserInfo response) {
                        return response.phone;
                    }
                });
    }

    /**
     * The response is parsed as MobileVerifyCaptchaResultData, whose phoneToken MobileChangeNumAct
     * forwards.
     */
    public rx.Observable<MobileVerifyCaptchaResultData> verifyCaptchaCode(HashMap<String, String> data) {
        PFRequest pfRequest = PFRequest.createMwpRequest("mwp.payuser.comfirmChangePhoneReq", 1,
                data, MobileVerifyCaptchaResultData.class);
        return api.request(pfRequest);
    }

    /**
     * The response is parsed as a plain Object; callers only act on reaching onNext.
     */
    public rx.Observable<Object> confirmChangePhone(HashMap<String, String> data) {
        PFRequest pfRequest = PFRequest.createMwpRequest("mwp.payuser.comfirmChangePhoneReq", 1,
                data, Object.class);
        return api.request(pfRequest);
    }
}
