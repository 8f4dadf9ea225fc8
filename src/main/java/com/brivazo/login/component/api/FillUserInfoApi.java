/*
 * Overrides two DefaultFillUserInfoApi getters so the coupon request and the username check go to
 * this app's fixed addresses. Each call returns the same constant.
 */
package com.brivazo.login.component.api;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.login.coreapi.api.impl.DefaultFillUserInfoApi;

public class FillUserInfoApi extends DefaultFillUserInfoApi {
    public FillUserInfoApi() {
        // BreakPreverified is referenced inside a catch-all try, so any Throwable raised here is
        // swallowed and construction still succeeds.
        try {
            BreakPreverified.class.getClass();
        } catch (Throwable t) {
        }
    }

    @Override
    public String requestCouponUrl() {
        return "http://www.shop.example/nmapi/user/v7/setting/getcoupon";
    }

    @Override
    public String checkUserNameUrl() {
        return "http://www.shop.example/nmapi/user/v2/setting/checkuname";
    }
}
