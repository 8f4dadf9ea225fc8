package com.bellano.api;

import java.util.Map;

/**
 * What one request did, for the statistics that the response handler sends.
 */
public class NetworkEvent {
    public String mRequestPath;
    public String mUrlWithQuery;
    public String mUrlWithoutQuery;
    public String mLogRequestPath;
    public String mAuthority;
    public String mIpAddress;
    public boolean mUseInternalIpAddress;
    public boolean mUseHttpDns;
    public int mHttpDnsType = -1;
    public long mRequestStart;
    public long mRequestStop;
    public long newRequestStartTime;
    public long newRequestEndTime;
    public int mRequestSize;
    public int mResponseSize;
    /** The HTTP status, 0 when no answer came. */
    public int mSysCode;
    /** The status code in the answer's body. */
    public int mBizCode;
    public String mBizCodeStr;
    public String mErrorMsg;
    public String netExceptionMsg;
    public int mConnectivityType;
    public Map<String, String> mRequestHeaders;
    public Map<String, String> mResponseHeaders;
}
