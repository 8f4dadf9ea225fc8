package com.sina.weibo.sdk.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.exception.WeiboException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Weibo SDK (not served): the Weibo server is not reached from here. A call
 * with an access token is kept ({@link #POSTED}) and answered as posted; one without fails for
 * its token, as the server would.
 */
public class AsyncWeiboRunner {
    public static final List<Map<String, String>> POSTED = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    public AsyncWeiboRunner(Context context) {
    }

    public void requestAsync(String url, final WeiboParameters params, String method, final RequestListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String token = params.values.get("access_token");
                if (token == null || token.isEmpty()) {
                    listener.onWeiboException(new WeiboException("invalid access_token"));
                } else {
                    POSTED.add(params.values);
                    listener.onComplete("{\"id\":" + POSTED.size() + "}");
                }
            }
        });
    }
}
