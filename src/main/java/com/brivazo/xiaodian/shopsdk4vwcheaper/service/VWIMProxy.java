package com.brivazo.xiaodian.shopsdk4vwcheaper.service;

import android.content.Context;

import com.brivazo.xiaodian.sdk.config.IIMProxy;

/**
 * This app's chat module as the shop module reaches it.
 */
public class VWIMProxy implements IIMProxy {

    public static IIMProxy getIMProxy(Context context) {
        return new VWIMProxy();
    }
}
