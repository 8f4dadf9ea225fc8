package com.brivazo.base.comservice.api;

import com.bellano.app.MGApp;

/**
 * The login module as other modules see it: the routes of its screens.
 */
public interface ILoginService {

    class PageUrl {
        public static final String LOGIN = MGApp.sApp.getAppScheme() + "://login";
        /** Confirms, on the phone, a login that a scanned code asks for (query: code=...). */
        public static final String SCAN_LOGIN = MGApp.sApp.getAppScheme() + "://webloginauthorize";
    }

    /** The answer of an account call made through the login component. */
    interface ICallback {
        void onSuccess(java.util.Map<String, Object> result);

        void onFailure(int code, String msg);
    }

    interface OnSignRefreshListener {
        void onSignRefresh();
    }

    interface OnSignRefreshFailedListener {
        void onSignRefreshFailed(int code, String msg);
    }
}
