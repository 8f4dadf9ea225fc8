/*
 * Keeps the app-wide request values set through its setters, and builds a new RequestConfig from
 * them for each request. Device parameters come from DeviceParams keyed by the app name. Each call
 * gets its own built-in map, and its own copy of the auth map.
 */
package com.bellano.api;

import android.content.Context;
import android.text.TextUtils;

import com.ixronex.utils.DeviceParams;

import java.util.HashMap;
import java.util.Map;

/**
 * Makes the RequestConfig of each request from the app's name, salt, the signed-in user and the
 * device's parameters.
 */
class DefaultRequestConfigFactory {

    private String mApp = "";
    private String mSalt = "";
    private Map<String, String> mAuthParameters;
    private String mTid;
    private String mTidToken;

    void setContext(Context context) {
    }

    void setApp(String app) {
        mApp = app;
    }

    void setSalt(String salt) {
        mSalt = salt;
    }

    void setAuthParameters(Map<String, String> authParameters) {
        mAuthParameters = authParameters;
    }

    void setTidToken(String tid, String tidToken) {
        mTid = tid;
        mTidToken = tidToken;
    }

    /** needSysParams false leaves out the device's parameters. */
    RequestConfig getRequestConfiguration(boolean needSysParams) {
        Map<String, String> builtIn = new HashMap<String, String>();
        // With needSysParams false, the device's parameters are left out and only the tid pair, if
        // any, goes in.
        if (needSysParams) {
            Map<String, String> device = DeviceParams.getInstance(mApp).getParams();
            if (device != null) {
                builtIn.putAll(device);
            }
        }
        // Put after the device parameters, so these override a device parameter with the same key.
        if (!TextUtils.isEmpty(mTid)) {
            builtIn.put("_tid", mTid);
            // A null token becomes "", so _tid never goes out without _tidToken.
            builtIn.put("_tidToken", mTidToken == null ? "" : mTidToken);
        }
        // Copied so later changes to the map given to setAuthParameters do not reach configs
        // already built; no auth map stays null.
        Map<String, String> auth = mAuthParameters == null ? null : new HashMap<String, String>(mAuthParameters);
        return new RequestConfig(builtIn, auth, mSalt);
    }
}
