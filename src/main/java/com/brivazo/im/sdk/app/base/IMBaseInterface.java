package com.brivazo.im.sdk.app.base;

import android.content.Context;

import com.brivazo.im.sdk.callback.IMNotifyCallback;
import com.brivazo.im.sdk.callback.IMRefreshTokenCallback;

/**
 * Entry points for app lifecycle, login and logout, signature refresh, business pushes and error
 * callbacks. Only getSdkVersion returns a value.
 */
public interface IMBaseInterface {
    public void onAppOnCreate(boolean isFirstApp, Context context, String deviceId, String mac);

    public void onAppIndexCreate(boolean isNetworkConnected, Context context, String userId, String userName);

    /**
     * The app id, name and URL scheme are taken as separate values.
     */
    public void setAppInfo(int appId, String appName, String appUrlScheme);

    public void onAppFinish();

    public String getSdkVersion();

    /**
     * 登录
     * @param context
     * @param userId
     * @param token
     */
    public void onLogin(Context context, String userId, String token);

    /**
     * 登出
     */
    public void onLogout();

    /**
     * 刷新签名
     * @param uid
     * @param sign
     */
    public void onRefreshSign(Context context, String uid, String sign);

    /**
     * 业务推送
     * @param msgId
     * @param msgType
     * @param title
     * @param msgInfo
     */
    public void onPush(String msgId, String title, String msgType, String msgInfo);

    /**
     * 暴露登陆异常回调接口
     * @param callback
     */
    public void setNotifyCallback(IMNotifyCallback callback);

    /**
     * 暴露刷新token异常回调接口
     * @param callback
     */
    public void setRefreshCallback(IMRefreshTokenCallback callback);

    /**
     * Sets the device id on its own, apart from the one passed to onAppOnCreate.
     */
    public void setDeviceId(String deviceId);
}
