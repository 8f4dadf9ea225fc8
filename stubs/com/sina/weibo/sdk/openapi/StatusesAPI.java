/*
 * Sends only status, url and access_token; picId, lat and lon are ignored, while the Weibo SDK
 * posts them too.
 */
package com.sina.weibo.sdk.openapi;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

/** Stand-in for the Weibo SDK (not served): posting a status with a picture's address. */
public class StatusesAPI {
    private final Context context;
    private final String appKey;
    private final Oauth2AccessToken token;

    public StatusesAPI(Context context, String appKey, Oauth2AccessToken token) {
        this.context = context;
        this.appKey = appKey;
        this.token = token;
    }

    public void uploadUrlText(String status, String imageUrl, String picId, String lat, String lon,
                              RequestListener listener) {
        WeiboParameters params = new WeiboParameters(appKey);
        params.put("status", status);
        params.put("url", imageUrl);
        params.put("access_token", token == null ? null : token.getToken());
        new AsyncWeiboRunner(context).requestAsync("statuses/upload_url_text", params, "POST", listener);
    }
}
