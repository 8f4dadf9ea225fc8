package com.brivazo.bigandroid;

/**
 * Plain holder read by BigAndroidSDK.setPushInfo: the push receiver's action and the Xiaomi app's
 * id and key it registers with, and the urls that the client id and the Xiaomi registration id are
 * sent to.
 */
public class PushInfo {
    public String mPushRecAction;
    public String mXiaomiAppId;
    public String mXiaomiAppKey;
    public String mSaveCidUrl;
    public String mSaveRidUrl;
}
