package com.brivazo.mwpsdk.util;

import android.content.Context;

import com.brivazo.mwpsdk.common.SdkConfig;

/** The application context that the SDK was given. */
public class ApplicationGetter {
    public static Context getContext() {
        return (Context) SdkConfig.instance().getContext();
    }
}
