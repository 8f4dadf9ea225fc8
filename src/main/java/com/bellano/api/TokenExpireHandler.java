package com.bellano.api;

import com.bellano.model.MGBaseData;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the requests that the server refused with an expired sign (1022) while signed in, asks for
 * a new sign, and sends them again once the new sign is set (BaseApi.setUserInfo).
 */
class TokenExpireHandler {

    static final int CODE_TOKEN_EXPIRE = 1022;

    private final List<ApiRequest> mWaiting = new ArrayList<ApiRequest>();

    /** True when the request is held for sending again, so its answer is not delivered. */
    boolean handleTokenExpire(MGBaseData data, ApiRequest request) {
        if (data == null || data.status == null || data.status.code != CODE_TOKEN_EXPIRE
                || request == null || !request.isHandleTokenExpire() || !BaseApi.getInstance().isLogin()) {
            return false;
        }
        boolean first;
        synchronized (mWaiting) {
            first = mWaiting.isEmpty();
            mWaiting.add(request);
        }
        if (first) {
            BaseApi.getInstance().refreshSign();
        }
        return true;
    }

    void resendAllRequests() {
        List<ApiRequest> requests;
        synchronized (mWaiting) {
            requests = new ArrayList<ApiRequest>(mWaiting);
            mWaiting.clear();
        }
        for (ApiRequest request : requests) {
            BaseApi.getInstance().request(request);
        }
    }
}
