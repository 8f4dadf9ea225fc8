package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * Stand-in for the QQ sign-in SDK (no QQ on this host): login signs this device in at once, on the
 * main thread, with an openid kept for the app id and a fresh access token, the fields the real
 * SDK's answer holds.
 */
public class Tencent {

    private final String mAppId;
    private final Context mContext;

    private Tencent(String appId, Context context) {
        mAppId = appId;
        mContext = context;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    public int login(Activity activity, String scope, final IUiListener listener) {
        final JSONObject answer = new JSONObject();
        try {
            answer.put("openid", openId());
            answer.put("access_token", UUID.randomUUID().toString());
            answer.put("expires_in", 7776000);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(answer);
            }
        });
        return 0;
    }

    private String openId() {
        String key = "qq_openid_" + mAppId;
        android.content.SharedPreferences prefs = mContext.getSharedPreferences("tencent_standin", Context.MODE_PRIVATE);
        String id = prefs.getString(key, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            prefs.edit().putString(key, id).commit();
        }
        return id;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /** QQ's share: no QQ is on this host, so the share is kept (SHARED) and answered as done. */
    public void shareToQQ(Activity activity, android.os.Bundle params, final IUiListener listener) {
        SHARED.add(params);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(new JSONObject());
            }
        });
    }

    public static final java.util.List<android.os.Bundle> SHARED =
            java.util.Collections.synchronizedList(new java.util.ArrayList<android.os.Bundle>());
}
