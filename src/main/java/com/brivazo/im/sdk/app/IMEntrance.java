package com.brivazo.im.sdk.app;

import android.content.Context;

import com.brivazo.im.IMManager;
import com.brivazo.im.nova.conn.IMMgjTokenManager;
import com.brivazo.im.sdk.APPEntrance;
import com.brivazo.im.sdk.app.base.IMBaseInterface;
import com.brivazo.im.sdk.callback.IMNotifyCallback;
import com.brivazo.im.sdk.callback.IMRefreshTokenCallback;
import com.brivazo.imsdk.manager.IMSessionManager;

/**
 * The chat module's entry for a host app's SDK: the app's start, its index, login, logout and end
 * handed to IMManager (which reads the user from the app's user manager), the host's callbacks
 * kept by APPEntrance, and the unread total.
 */
public class IMEntrance implements IMBaseInterface {
    private static final IMEntrance sInstance = new IMEntrance();

    public static IMEntrance getInstance() {
        return sInstance;
    }

    @Override
    public void onAppOnCreate(boolean isLogin, Context context, String sign, String uid) {
        APPEntrance.getInstance().setContext(context.getApplicationContext());
        IMManager.getInstance().onAppInit(context.getApplicationContext());
    }

    @Override
    public void onAppIndexCreate(boolean isLogin, Context context, String sign, String uid) {
        if (isLogin) {
            IMManager.getInstance().onAppIndexActCreate(context);
        }
    }

    @Override
    public void setAppInfo(int appId, String appName, String appUrlScheme) {
    }

    @Override
    public void onAppFinish() {
        IMManager.getInstance().onAppFinish();
    }

    @Override
    public String getSdkVersion() {
        return "1.0";
    }

    @Override
    public void onLogin(Context context, String sign, String uid) {
        IMManager.getInstance().onUserLogin(uid, sign);
    }

    @Override
    public void onLogout() {
        IMManager.getInstance().onUserLogout();
    }

    @Override
    public void onRefreshSign(Context context, String uid, String sign) {
        IMMgjTokenManager.getInstance().onRefreshSign(uid, sign);
    }

    @Override
    public void onPush(String msgId, String title, String msgType, String msgInfo) {
    }

    @Override
    public void setNotifyCallback(IMNotifyCallback callback) {
        APPEntrance.getInstance().setNotifyCallback(callback);
    }

    @Override
    public void setRefreshCallback(IMRefreshTokenCallback callback) {
        APPEntrance.getInstance().setRefreshCallback(callback);
    }

    @Override
    public void setDeviceId(String deviceId) {
        // the chat takes the device id from the app's MGInfo
    }

    public void setAppDomain(String appDomain) {
        // the message server's address comes with the chat token
    }

    public int getUnreadCount() {
        return IMSessionManager.getInstance().getUnreadCount();
    }
}
