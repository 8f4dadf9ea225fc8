/*
 * Mutable, unchecked holder of app identity fields that BigAndroidSDK.setAppInfo reads.
 */
package com.brivazo.bigandroid;

public class AppInfo {
    public String mAppId;
    public String mAppDomain;
    public String mSource;
    public String mCpsSource;
    /**
     * 版本号
     */
    public String mVersionName;
    public int mVersionCode;
    public String mAppScheme;
}
