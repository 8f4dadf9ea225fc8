package com.brivazo.login.component.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.bellano.model.MGBaseData;
import com.brivazo.base.api.extendable.ExtendableCallback;
import com.brivazo.login.coreapi.api.impl.DefaultFillUserInfoApi;
import com.brivazo.login.coreapi.data.CouponCheckData;
import com.brivazo.login.coreapi.helper.LoginRouterProxy;
import com.ixronex.mgevent.MgEventHelper;

/**
 * Ends a login or registration flow: once the session is stored, the app's screens hear of it on
 * the event bus ("event_login_success", "event_regist_success"), and the login screens close.
 */
public class AccountHelper {

    public static final String EVENT_LOGIN_SUCCESS = "event_login_success";
    public static final String EVENT_REGIST_SUCCESS = "event_regist_success";

    public static void onLoginSuccess(Activity activity) {
        MgEventHelper.getBus().post(new Intent(EVENT_LOGIN_SUCCESS));
    }

    public static void onLoginFinished(Activity activity) {
        onLoginSuccess(activity);
    }

    public static void finishLogin(Activity activity) {
        onLoginSuccess(activity);
    }

    public static void finishLoginWithSource(Activity activity, String loginSource) {
        onLoginSuccess(activity);
    }

    public static void handleRegisterSuccess(Activity activity, String loginSource) {
        MgEventHelper.getBus().post(new Intent(EVENT_REGIST_SUCCESS));
    }

    /** Opens the coupon page when the backend has a coupon for the new user. */
    public static void checkCoupon(final Activity activity) {
        DefaultFillUserInfoApi.getInstance().checkIsNeedCoupon(new ExtendableCallback<CouponCheckData>() {
            @Override
            public void onSuccess(MGBaseData response, CouponCheckData data) {
                if (data != null && data.isSendCoupon && !TextUtils.isEmpty(data.link)) {
                    LoginRouterProxy.getInstance().openUri(activity, data.link);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }
}
