package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

/** Stand-in for the Weibo SDK (not served): the app's handle on the Weibo app. */
public interface IWeiboShareAPI {
    boolean registerApp();

    boolean isWeiboAppInstalled();

    boolean isWeiboAppSupportAPI();

    int getWeiboAppSupportAPI();

    boolean sendRequest(Activity activity, BaseRequest request);

    /** The Weibo app's answer carried back in an intent; none comes here (answers go at once). */
    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);
}
