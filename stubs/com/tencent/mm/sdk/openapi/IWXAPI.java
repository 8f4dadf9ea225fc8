package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Stand-in for the WeChat SDK: the app's handle on WeChat.
 */
public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    int getWXAppSupportAPI();

    boolean sendReq(BaseReq req);

    /** Hands what WeChat sent in intent (see WXAPIFactory) to handler; false when it holds nothing of WeChat's. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
