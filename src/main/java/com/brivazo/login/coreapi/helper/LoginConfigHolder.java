package com.brivazo.login.coreapi.helper;

import com.brivazo.login.api.BaseLoginConfig;
import com.brivazo.login.api.LoginRouter;
import com.brivazo.login.api.LoginUserHandler;

/**
 * Holds the configuration that the app hands the login module at its start: its user handler,
 * its router, the third-party logins it offers and its address.
 */
public class LoginConfigHolder {

    /** The parameter under which the account-merge page gets the merge info. */
    private static final String MERGE_PARAM = "mergeInfo";

    private static LoginConfigHolder sInstance;

    private BaseLoginConfig mConfig;

    public static LoginConfigHolder getInstance() {
        if (sInstance == null) {
            synchronized (LoginConfigHolder.class) {
                if (sInstance == null) {
                    sInstance = new LoginConfigHolder();
                }
            }
        }
        return sInstance;
    }

    public void init(BaseLoginConfig config) {
        mConfig = config;
    }

    public LoginUserHandler getLoginType() {
        return mConfig.getUserHandler();
    }

    public LoginUserHandler getUserInfo() {
        return mConfig.getUserHandler();
    }

    public LoginRouter getAccountInfo() {
        return mConfig.getRouter();
    }

    public String getAppUrl() {
        return mConfig.getAppUrl();
    }

    public int[] getThirdLogin() {
        return mConfig.getThirdLogin();
    }

    /** The page that merges a third-party account into an existing one: the app's address. */
    public String getAppKey() {
        return mConfig.getAppUrl();
    }

    public String getAppName() {
        return MERGE_PARAM;
    }
}
