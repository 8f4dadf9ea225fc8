/*
 * An eagerly created singleton that forwards uid lookup and web-cookie sync to a UserInfoProvider
 * installed by setUserInfo.
 */
package com.brivazo.mgjpfbasesdk.user;

import com.brivazo.mgjpfcommon.util.CheckUtils;

public class UserManager {
    private static UserManager instance = new UserManager();

    public static UserManager getInstance() {
        return instance;
    }

    private UserInfoProvider userInfo;

    private UserManager() {
    }

    public void setUserInfo(UserInfoProvider userInfo) {
        CheckUtils.check(userInfo != null, "provided userInfo == null!!!");
        this.userInfo = userInfo;
    }

    public String getUid() {
        CheckUtils.check(userInfo != null, "mUserInfo == null!!!");
        // If execution continues past a failed check, an unset provider gives an empty uid.
        return userInfo != null ? userInfo.getUid() : "";
    }

    public void syncWebCookie() {
        // No check here: without a provider this does nothing.
        if (userInfo != null) {
            userInfo.syncWebCookie();
        }
    }
}
