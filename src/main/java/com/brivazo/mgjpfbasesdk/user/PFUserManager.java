package com.brivazo.mgjpfbasesdk.user;

import com.brivazo.mgjpfbasesdk.utils.CheckUtils;

public class PFUserManager {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static PFUserManager sInstance = new PFUserManager();

    public static PFUserManager getInstance() {
        return sInstance;
    }

    private IPFUserInfo mUserInfo;

    private PFUserManager() {

    }

    public void setUserInfo(IPFUserInfo userInfo) {
        CheckUtils.checkAssert(userInfo != null, "provided userInfo == null!!!");

        mUserInfo = userInfo;
    }

    public String getUid() {
        CheckUtils.checkAssert(mUserInfo != null, "mUserInfo == null!!!");

        // If no user info was set and the assert does not stop the call, the uid is "".
        return mUserInfo != null ? mUserInfo.getUid() : "";
    }

}
