/*
 * Keeps the Application in a static field behind a lazily created, lock-guarded instance.
 * setApplication must run before callers such as AppGlobals or StorageHelper use getApplication,
 * or they get null. Because the field is static, a value set through any instance is seen through
 * all of them.
 */
package com.ixronex.utils;

import android.app.Application;

/**
 * <p>保存Application,提供获取方法</p>
 */
public class ApplicationHolder {
    private static Application application;
    private static volatile ApplicationHolder sInstance;

    public ApplicationHolder() {
    }

    public static ApplicationHolder getInstance() {
        synchronized (ApplicationHolder.class) {
            if (sInstance == null) {
                sInstance = new ApplicationHolder();
            }

            return sInstance;
        }
    }

    public void setApplication(Application application) {
        ApplicationHolder.application = application;
    }

    public Application getApplication() {
        return application;
    }
}
