package com.brivazo.xiaodian.shopsdk4vwcheaper.service;

import android.content.Context;

import com.brivazo.user.manager.MGUserManager;
import com.brivazo.xiaodian.sdk.config.builder.UserStatusProviderBase;

/**
 * The user's state as this app knows it: signed in when the app's user manager has a user.
 */
public class VWUserStatusProvider extends UserStatusProviderBase {

    @Override
    public boolean isLogin(Context context) {
        return MGUserManager.getInstance(context).isLogin();
    }
}
