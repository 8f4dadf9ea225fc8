/*
 * Supplies environment values to the collection pipeline by forwarding each getter to a static
 * implementation registered through attachImpl, with fixed fallbacks when none is registered. The
 * version name is the exception: the constructor reads it from the package manager only once. So
 * attachImpl must run before the first getInstance call, or the value stays "unknow" for the life
 * of the singleton.
 */
package com.brivazo.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.brivazo.collectionpipe.ICollectionConfigEnv;

public class EnvConfig implements ICollectionConfigEnv {
    private static ICollectionConfigEnv sImpl;

    private static EnvConfig sInstance;

    private String mVersionName;

    public static EnvConfig getInstance() {
        if (sInstance == null) {
            // The outer check skips the lock once the instance exists. The inner check stops two
            // threads that both saw null from each creating an instance.
            synchronized (EnvConfig.class) {
                if (sInstance == null) {
                    sInstance = new EnvConfig();
                }
            }
        }
        return sInstance;
    }

    public static void attachImpl(ICollectionConfigEnv impl) {
        sImpl = impl;
    }

    private EnvConfig() {
        mVersionName = "unknow";
        if (null != sImpl) {
            Context ctx = sImpl.getContext();
            try {
                PackageInfo info = ctx.getPackageManager().getPackageInfo(
                        ctx.getPackageName(), 0);
                if (!TextUtils.isEmpty(info.versionName)) {
                    mVersionName = info.versionName;
                } else {
                    mVersionName = "unknow";
                }
            } catch (Exception e) {
                mVersionName = "unknow";
            }
        }
    }

    @Override
    public Context getContext() {
        if (sImpl == null) {
            return null;
        }
        // Returns the application context rather than the registered context itself.
        return sImpl.getContext().getApplicationContext();
    }

    @Override
    public String getUid() {
        if (sImpl == null) {
            return "";
        }
        return sImpl.getUid();
    }

    @Override
    public String getApp() {
        if (sImpl == null) {
            return "";
        }
        return sImpl.getApp();
    }

    @Override
    public String getSource() {
        if (sImpl == null) {
            return "";
        }
        return sImpl.getSource();
    }

    @Override
    public String getOriginScheme() {
        if (sImpl == null) {
            return "";
        }
        // A colon is appended, so a registered scheme of app becomes app:, the form that
        // EventBuilder searches for inside URLs.
        return sImpl.getOriginScheme() + ":";
    }

    @Override
    public String getMappedScheme() {
        if (sImpl == null) {
            return "";
        }
        return sImpl.getMappedScheme() + ":";
    }

    @Override
    public String getVersionName() {
        return mVersionName;
    }

    @Override
    public boolean isPageVelocitySend() {
        // With no implementation registered, page velocity events are sent by default.
        if (sImpl == null) {
            return true;
        }
        return sImpl.isPageVelocitySend();
    }
}
