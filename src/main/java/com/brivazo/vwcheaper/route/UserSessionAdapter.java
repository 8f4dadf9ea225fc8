/*
 * Adapts MGUserManager to UserInfoProvider by passing getUid and syncWebCookie directly to the
 * manager it was given.
 */
package com.brivazo.vwcheaper.route;

import com.brivazo.mgjpfbasesdk.user.UserInfoProvider;
import com.brivazo.user.manager.MGUserManager;

public class UserSessionAdapter implements UserInfoProvider {
    private MGUserManager mUserManager;

    /**
     * The manager is not checked here, so a null one fails only when a method is first called.
     */
    public UserSessionAdapter(MGUserManager userManager) {
        mUserManager = userManager;
    }

    @Override
    public String getUid() {
        return mUserManager.getUid();
    }

    @Override
    public void syncWebCookie() {
        mUserManager.syncWebCookie();
    }
}
