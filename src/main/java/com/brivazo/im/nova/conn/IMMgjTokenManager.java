/*
 * Turns the host app's login token into IM server connection details for the connection layer.
 * reqIMServer stores the caller's callback and calls authIMToken. With an app token,
 * convertIMToken posts to the auth endpoint. Without one, the status becomes REFRESHING_APP_TOKEN,
 * the host app is asked on the main thread to refresh, and a 5-second timeout is armed; the host
 * answers through onRefreshSign, which records the time, stores the token and converts. Every
 * outcome passes through triggerEvent, which records the status, parses the server host into an
 * IMServerMeta, and reports onObtain or onFailure(5, event) to the stored callback.
 */
package com.brivazo.im.nova.conn;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bellano.api.ApiRequest;
import com.bellano.api.BaseApi;
import com.bellano.api.UICallback;
import com.brivazo.im.nova.conn.token.MgjIMTokenMeta;
import com.brivazo.im.sdk.APPEntrance;
import com.brivazo.imbase.conn.IMBaseManager;
import com.brivazo.imbase.conn.IMConnApi;
import com.brivazo.imbase.conn.callback.IMServerMetaCallback;
import com.brivazo.imbase.conn.entity.IMServerMeta;
import com.brivazo.imutils.Logger;
import com.brivazo.imutils.NetworkUtil;

public class IMMgjTokenManager extends IMBaseManager implements IMConnApi.IMRefreshServerListener {

    private final String LOG_TAG = IMMgjTokenManager.class.getSimpleName();

    private static IMMgjTokenManager mInstance;

    /**
     * Cleared on app-token failure or an invalid-token response, which sends the next reqIMServer
     * down the host refresh path.
     */
    private String appToken;
    private String userId;

    /**
     * Name of the last event passed to triggerEvent; read by isRefreshToken.
     */
    private String mCurrentStatus;
    /**
     * Only the most recent callback given to reqIMServer receives results; an earlier one is
     * replaced.
     */
    private IMServerMetaCallback metaCallback;

    /**
     * Written by onRefreshSign and read by the delayed runnable on the main looper thread, hence
     * volatile.
     */
    private volatile long lastRefreshAppTokenTime = 0;

    public static IMMgjTokenManager getInstance() {

        if (mInstance == null) {
            synchronized (IMMgjTokenManager.class) {

                if (mInstance == null) {
                    mInstance = new IMMgjTokenManager();
                }
            }
        }
        return mInstance;
    }

    @Override
    public void initEnv(Context ctx) {
        super.initEnv(ctx);
    }

    @Override
    public void onDestory() {
        // With appToken and the refresh time reset, the next reqIMServer after destroy starts by
        // asking the host for a token.
        mCurrentStatus = null;
        lastRefreshAppTokenTime = 0;
        appToken = null;
        metaCallback = null;
    }

    @Override
    public void reqIMServer(IMServerMetaCallback metaCallback) {
        Logger.d(LOG_TAG, "reqIMServer##请求刷新serverMeta信息");
        // Stored before authIMToken because results arrive later, asynchronously, through
        // triggerEvent.
        this.metaCallback = metaCallback;
        authIMToken();
    }

    public void authLoginApi(String userId, String token) {
        // The token is stored before the login call, so a later reqIMServer takes the convert path
        // instead of asking the host.
        this.appToken = token;
        this.userId = userId;
        IMConnApi.getInstance().loginApi();
    }

    private void triggerEvent(String tokenEvent) {
        triggerEvent(tokenEvent, null);
    }

    private void triggerEvent(String tokenEvent, MgjIMTokenMeta.Result imToken) {
        Logger.d(LOG_TAG, "triggerEven:%s", tokenEvent);
        // The status is recorded before the switch, so events without a case, such as
        // REFRESHING_APP_TOKEN, still update what isRefreshToken sees.
        mCurrentStatus = tokenEvent;

        IMServerMeta meta;
        switch (tokenEvent) {

            case "ACQUIRE_APP_TOKEN_FAILED":
            case "ACQUIRE_IM_TOKEN_WIRELESS_TOKEN_INVALID":
                appToken = null;
                if (metaCallback != null) {
                    metaCallback.onFailure(5, tokenEvent);
                }
                break;

            case "ACQUIRE_IM_TOKEN_FAILED_NULL":
                if (metaCallback != null) {
                    metaCallback.onFailure(5, tokenEvent);
                }
                break;

            case "ACQUIRE_IM_TOKEN_SUCCESS":
                if (imToken == null) {
                    Logger.d(LOG_TAG, "triggerEvent##" + tokenEvent + "# but token is null");

                    if (metaCallback != null) {
                        metaCallback.onFailure(5, tokenEvent);
                    }
                    break;
                }
                // serviceHost must hold at least three colon-separated fields: prior IP, backup
                // IP, port; "h1:h2:8000" gives priorIP h1, backupIP h2, port 8000, and extra
                // fields are ignored. With fewer, serviceHostBackup is tried; if it also fails,
                // the recursive call reports ACQUIRE_IM_TOKEN_FAILED_NULL.
                String[] strInfos = imToken.serviceHost.split(":");
                if (strInfos.length < 3) {
                    Logger.d(LOG_TAG, "triggerEvent##token,serviceHost地址解析出现问题,解析serviceHostBackup");
                    strInfos = imToken.serviceHostBackup.split(":");
                    if (strInfos.length < 3) {
                        Logger.d(LOG_TAG, "triggerEvent##token,解析serviceHostBackup依旧错误");
                        triggerEvent("ACQUIRE_IM_TOKEN_FAILED_NULL");
                        break;
                    }
                }
                meta = new IMServerMeta();
                meta.priorIP = strInfos[0];
                meta.backupIP = strInfos[1];
                meta.port = Integer.valueOf(strInfos[2]);
                meta.userId = imToken.userId;
                meta.token = imToken.token;
                meta.dao = imToken.dao;
                if (metaCallback != null) {
                    metaCallback.onObtain(meta);
                }

                break;
            default:
                break;
        }
    }

    private void authIMToken() {

        /**
         * if have appAuthToken, convert to imToken
         */
        if (!TextUtils.isEmpty(appToken)) {
            Logger.i(LOG_TAG, "#authIMToken# need convertIMToken");
            convertIMToken();
        } else {
            /**
             * first of all, fresh AppToken
             */
            Logger.i(LOG_TAG, "#authIMToken# need reqAppAuthToken");
            appToken = null;
            triggerEvent("REFRESHING_APP_TOKEN");
            // Handler on the main looper, so the host's refresh callback and the timeout check
            // both run on the UI thread.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {

                @Override
                public void run() {
                    APPEntrance.getInstance().getRefreshCallback().onRefresh();
                }
            });

            /**
             * in 5 seconds, if the host app hasn't refreshed the appToken, a failed event will be triggered.
             */
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    long currentTime = System.currentTimeMillis();
                    // Example: request at t=0, onRefreshSign at 3,000 ms, check at 5,000 gives a
                    // gap of 2,000, so no failure. With no answer and the time still 0, the gap is
                    // huge and ACQUIRE_APP_TOKEN_FAILED fires. A refresh from an earlier round
                    // less than 5 s old also suppresses the failure.
                    if (currentTime - lastRefreshAppTokenTime > 5 * 1000) {
                        Logger.e(LOG_TAG, "authIMToken#刷新主客Token失败..");
                        triggerEvent("ACQUIRE_APP_TOKEN_FAILED");
                    }
                }
            }, 5 * 1000);
        }
    }

    private void convertIMToken() {
        Logger.d(LOG_TAG, "convertIMToken##");

        UICallback<MgjIMTokenMeta> uiCallback = new UICallback<MgjIMTokenMeta>() {
            @Override
            public void onSuccess(MgjIMTokenMeta imTokenMeta) {
                Logger.d(LOG_TAG, "convertIMToken#onSuccess--imToken-->%s", imTokenMeta.getResult());
                onRefreshIMTokenSuccess(imTokenMeta.getResult());
            }

            @Override
            public void onFailure(int code, String msg) {
                // When no network is available the failure is not reported, so the callback
                // receives nothing for this attempt.
                if (NetworkUtil.isNetWorkAvalible(APPEntrance.getInstance().getContext())) {
                    Logger.e(LOG_TAG, "convertIMMgjToken#onFailure--imToken--(%d,%s)", code, msg);
                    onRefreshIMTokenFailure(code, msg);
                }
            }
        };

        ApiRequest.Builder<MgjIMTokenMeta> builder = new ApiRequest.Builder(0);
        builder.method(1)
                .url("https://www.app.example/nmapi/im/v2/auth/iauth")
                .clazz(MgjIMTokenMeta.class)
                .showToast(false)
                .uiCallback(uiCallback)
                .useHttpDns(false);
        ApiRequest<MgjIMTokenMeta> request = builder.build();
        BaseApi.getInstance().request(request);
    }

    private void onRefreshIMTokenSuccess(MgjIMTokenMeta.Result imToken) {
        // A null result or an empty token is treated as failure rather than passed on.
        if (imToken == null || TextUtils.isEmpty(imToken.token)) {
            Logger.e(LOG_TAG, "onRefreshIMTokenSuccess,but token is null");
            triggerEvent("ACQUIRE_IM_TOKEN_FAILED_NULL");
        } else {
            triggerEvent("ACQUIRE_IM_TOKEN_SUCCESS", imToken);
        }
    }

    private void onRefreshIMTokenFailure(int code, String msg) {
        Logger.e(LOG_TAG, "onRefreshIMTokenFailure %d,%s", code, msg);
        // Code 1022 maps to the invalid-token event, which also clears appToken. Every other code
        // reports failure but keeps the app token, so the next attempt reuses it.
        if (code == 1022) {
            triggerEvent("ACQUIRE_IM_TOKEN_WIRELESS_TOKEN_INVALID");
        } else {
            triggerEvent("ACQUIRE_IM_TOKEN_FAILED_NULL");
        }
    }


    /**
     * 主客刷新Token完毕回调过来
     */
    public void onRefreshSign(String userId, String token) {
        Logger.d(LOG_TAG, "onRefreshSign userId:%s", userId);
        // Set before conversion so the pending 5-second check sees that the host answered.
        lastRefreshAppTokenTime = System.currentTimeMillis();

        this.appToken = token;
        this.userId = userId;
        convertIMToken();
    }


    public boolean isRefreshToken() {
        // True only while the last event was REFRESHING_APP_TOKEN; any later event ends it.
        return !TextUtils.isEmpty(mCurrentStatus) && mCurrentStatus.equals("REFRESHING_APP_TOKEN");
    }

}
