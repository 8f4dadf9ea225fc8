/*
 * Eagerly created singleton that holds the user info set by the host; setUserInfo must run before
 * getUid, which otherwise returns an empty string if the check lets the call continue.
 */
package com.brivazo.mgjpfbasesdk.user;

import com.brivazo.mgjpfcommon.util.CheckUtils;

public class PFUserManager {

    private static PFUserManager sInstance = new PFUserManager();

    public static PFUserManager getInstance() {
        return sInstance;
    }

    private IPFUserInfo mUserInfo;

    private PFUserManager() {

    }

    public void setUserInfo(IPFUserInfo userInfo) {
        CheckUtils.check(userInfo != null, "provided userInfo == null!!!");

        mUserInfo = userInfo;
    }

    public String getUid() {
        CheckUtils.check(mUserInfo != null, "mUserInfo == null!!!");

        return mUserInfo != null ? mUserInfo.getUid() : "";
    }

}
