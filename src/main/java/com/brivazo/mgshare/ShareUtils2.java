/*
 * Stores the token as uid, token string, seconds left and save time. On read it subtracts the
 * seconds passed since saving, so a token read back carries only its remaining life. The save and
 * get aliases call the same two methods.
 */
package com.brivazo.mgshare;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/** Keeps the Weibo access token that sharing to Weibo uses, in preferences. */
public class ShareUtils2 {
    private static final String PREFS = "com_weibo_sdk_android";

    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        if (context == null || token == null) {
            return;
        }
        // Seconds left at save time, floored at zero. A token expiring 90 000 ms from now stores
        // 90; one already expired stores 0.
        long expiresIn = Math.max(0, (token.getExpiresTime() - System.currentTimeMillis()) / 1000);
        // commit writes synchronously, and its boolean result is ignored.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("uid", token.getUid())
                .putString("access_token", token.getToken())
                .putLong("expires_in", expiresIn)
                .putLong("saved_at", System.currentTimeMillis())
                .commit();
    }

    /** The kept token; an empty (invalid) one when none is kept. */
    public static Oauth2AccessToken readAccessToken(Context context) {
        Bundle values = new Bundle();
        // Without a context the bundle stays empty but is still parsed.
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            values.putString("uid", prefs.getString("uid", ""));
            values.putString("access_token", prefs.getString("access_token", ""));
            // Remaining seconds: a stored 90 read 30 000 ms after saving gives 90 - 30 = 60. With
            // nothing saved, both reads default to 0, giving 0 - now/1000, which is negative.
            long left = prefs.getLong("expires_in", 0) - (System.currentTimeMillis() - prefs.getLong("saved_at", 0)) / 1000;
            if (left > 0) {
                values.putString("expires_in", String.valueOf(left));
            } else {
                // The uid is kept, but the token is blanked and no expires_in is put, so a stale
                // token is never handed back.
                values.putString("access_token", "");
            }
        }
        return Oauth2AccessToken.parseAccessToken(values);
    }

    public static Oauth2AccessToken getAccessToken(Context context) {
        return readAccessToken(context);
    }

    public static void saveToken(Context context, Oauth2AccessToken token) {
        writeAccessToken(context, token);
    }

    /** The token of a Weibo sign-in, kept for sharing. */
    public static void saveWeiboToken(Context context, Oauth2AccessToken token) {
        writeAccessToken(context, token);
    }
}
