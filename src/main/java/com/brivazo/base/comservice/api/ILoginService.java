package com.brivazo.base.comservice.api;

import android.app.Activity;

import com.bellano.app.MGApp;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import java.util.Map;

/**
 * The login module as other modules see it: the routes of its screens, its Weibo sign-in and the
 * callbacks of its account calls.
 */
public interface ILoginService {

    class PageUrl {
        public static final String LOGIN = MGApp.sApp.getAppScheme() + "://login";
        /** Confirms, on the phone, a login that a scanned code asks for (query: code=...). */
        public static final String SCAN_LOGIN = MGApp.sApp.getAppScheme() + "://webloginauthorize";
    }

    /** Signs in with Weibo for a module that binds the user's Weibo account. */
    void sinaSDKLogin(Activity activity, WeiboAuthListener listener);

    /** The Weibo sign-in in progress, to hand it the activity result. */
    SsoHandler getSsoHandler();

    /** The answer of an account call made through the login component. */
    interface ICallback {
        void onSuccess(Map<String, Object> result);

        void onFailure(int code, String msg);
    }

    interface OnSignRefreshListener {
        void onSignRefresh();
    }

    interface OnSignRefreshFailedListener {
        void onSignRefreshFailed(int code, String msg);
    }
}
