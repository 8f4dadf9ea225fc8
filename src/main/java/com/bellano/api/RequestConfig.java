package com.bellano.api;

import java.util.Map;

/**
 * The common parameters of one request: the system ones, the signed-in user's, the salt that signs
 * them, and the event that records the request.
 */
class RequestConfig {

    private Map<String, String> mBuiltInParameters;
    private Map<String, String> mAuthParameters;
    private String mSalt;
    private NetworkEvent mNetworkEvent;
    private boolean mEnableHttpDns = true;

    RequestConfig() {
    }

    RequestConfig(Map<String, String> builtIn, Map<String, String> auth, String salt) {
        mBuiltInParameters = builtIn;
        mAuthParameters = auth;
        mSalt = salt;
    }

    Map<String, String> builtInParameters() {
        return mBuiltInParameters;
    }

    Map<String, String> authParameters() {
        return mAuthParameters;
    }

    String salt() {
        return mSalt;
    }

    void setNetworkEvent(NetworkEvent event) {
        mNetworkEvent = event;
    }

    NetworkEvent networkEvent() {
        return mNetworkEvent;
    }

    void setEnableHttpDns(boolean enable) {
        mEnableHttpDns = enable;
    }

    boolean enableHttpDns() {
        return mEnableHttpDns;
    }
}
