/*
 * Mutable settings that BigAndroidSDK.setNetInfo hands to BaseApi unchanged.
 */
package com.brivazo.bigandroid;

import java.util.Map;

public class NetworkInfo {
    public String mAppName;
    public String mSecret;
    public String mUserAgent;
    public String mNetErrMsg;
    public String mServerErrorMsg;
    public boolean useNew;
    public Map<String, String> mExtraSystemParams;
}
