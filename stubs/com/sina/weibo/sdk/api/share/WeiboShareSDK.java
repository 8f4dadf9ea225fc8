package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Weibo SDK (not served). The Weibo app here is a recorder: it counts as
 * installed, supports multi-part posts, and keeps each request it is sent, in order
 * ({@link #SENT}); the answer comes to the sending screen when it is a {@link IWeiboHandler.Response}.
 */
public class WeiboShareSDK {
    public static final List<BaseRequest> SENT = Collections.synchronizedList(new ArrayList<BaseRequest>());

    public static IWeiboShareAPI createWeiboAPI(Context context, final String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean registerApp() {
                return appKey != null;
            }

            @Override
            public boolean isWeiboAppInstalled() {
                return true;
            }

            @Override
            public boolean isWeiboAppSupportAPI() {
                return true;
            }

            @Override
            public int getWeiboAppSupportAPI() {
                return 10351;
            }

            @Override
            public boolean sendRequest(Activity activity, BaseRequest request) {
                SENT.add(request);
                if (activity instanceof IWeiboHandler.Response) {
                    BaseResponse response = new BaseResponse();
                    response.transaction = request.transaction;
                    ((IWeiboHandler.Response) activity).onResponse(response);
                }
                return true;
            }

            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
                return false;
            }
        };
    }
}
