/*
 * Default user-status provider with fixed answers: never logged in, no unread cart marker, and the
 * cart and search bar always shown. The Context arguments are not used.
 */
package com.brivazo.xiaodian.sdk.config.builder;

import android.content.Context;

import com.brivazo.xiaodian.sdk.config.IUserStatusProvider;

public class UserStatusProviderBase implements IUserStatusProvider{
    public UserStatusProviderBase(){
        try {
            Class clazz = com.brivazo.hotpatch.BreakPreverified.class;
        }catch (Throwable e){}
    }
    @Override
    public boolean isLogin(Context context) {
        return false;
    }

    @Override
    public boolean cartifShowUnread(Context context) {
        return false;
    }

    @Override
    public boolean isShowCart() {
        return true;
    }

    @Override
    public boolean isSearchBar() {
        return true;
    }
}
