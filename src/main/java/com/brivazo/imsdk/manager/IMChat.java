/*
 * Process-wide entry point that checks the login context, then initializes the database, the
 * connection and each manager singleton in a fixed order. It starts them with onStart and tears
 * them all down with destory. Callers must run initEnv, then onStart, and must call destory before
 * either can run again. The context, user and device values kept here are exposed through getters
 * for the rest of the SDK.
 */
package com.brivazo.imsdk.manager;

import android.content.Context;
import android.text.TextUtils;

import com.brivazo.utils2.LogUtils;
import com.brivazo.imbase.conn.IMConnApi;
import com.brivazo.imsdk.data.IMDBApi;

public class IMChat {
    /**
     * Created lazily by getInstance under a class lock.
     */
    private static IMChat mInstance;

    /**
     * Because the constructor is public, instances can also be made outside getInstance, and each
     * such instance keeps its own flags and context.
     */
    public IMChat() {

    }

    private final String LOG_TAG = "IMChat";
    /**
     * Set by initEnv and by onStart, and cleared only by destory; they make repeated calls either
     * no-ops or errors.
     */
    private volatile boolean isInit = false;
    private volatile boolean isStart = false;

    private Context mContext;
    private String mUserId;
    private String mDeviceId;
    private String mAppKey;

    public static IMChat getInstance() {
        if (mInstance == null) {
            synchronized (IMChat.class) {
                if (mInstance == null) {
                    mInstance = new IMChat();
                }
            }
        }
        return mInstance;
    }

    /**
     * Throws RuntimeException when context is null or any of appKey, userId or deviceId is null or
     * empty. A second call is allowed only with the same three strings.
     */
    public void initEnv(Context context, String appKey, String userId, String deviceId) {
        LogUtils.debug("IMChat", "IMChat##initEnv");

        // 校验参数是否合法
        if (context == null || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(deviceId)
                || TextUtils.isEmpty(userId)) {
            throw new RuntimeException("please check your params,cause by Illegal params! loginUserId:"
                    + userId + ",context:" + context + ",appKey:" + appKey + ",deviceId:" + deviceId);
        }

        // Only appKey, userId and deviceId are compared, not the Context. An identical repeat
        // returns quietly, while any difference throws until destory clears isInit.
        if (isInit) { // 如果上下文一致，则不需要重新初始化
            if (appKey.equals(this.mAppKey) && userId.equals(this.mUserId) && deviceId.equals(this.mDeviceId)) {
                LogUtils.error("IMChat", "initEnv##上下文环境一致，无重新initEnv");
                return;
            }
            throw new RuntimeException("IMChatSdk already initialize!");
        }

        // The flag is raised before any sub-initialization runs. If a later step throws, isInit
        // stays true, so a retry with the same values returns early instead of re-running. The
        // database is initialized before the connection and the managers, which may rely on it.
        isInit = true;

        // 初始化接口背后的上下文数据
        mContext = context;
        mDeviceId = deviceId;
        mUserId = userId;
        mAppKey = appKey;

        // 先初始化db
        IMDBApi.getInstance().init(context, userId, appKey);

        // 初始化conn
        IMConnApi.getInstance().initEnv(context, userId, appKey, deviceId);
        // 初始化发送消息
        IMSendManager.getInstance().initEnv(context);
        // 初始化最近会话
        IMSessionManager.getInstance().initEnv(context);
        // 初始化最近会话同步
        IMSessionSyncManager.getInstance().initEnv(context);
        // 初始化群管理
        IMGroupManager.getInstance().initEnv(context);
        // 初始化个人管理
        IMUserManager.getInstance().initEnv(context);
        // 初始化messge管理
        IMMessageManager.getInstance().initEnv(context);
        // 初始化商家会话
        IMShopManager.getInstance().initEnv(context);
        // 初始化系统消息推送
        IMSysPushManager.getInstance().initEnv(context);
    }

    /**
     * Throws on a second call until destory resets isStart. It does not check isInit, so callers
     * must run initEnv first. The connection starts with the given listener before every manager.
     */
    public void onStart(IMConnApi.IMRefreshServerListener listener) {
        LogUtils.debug("IMChat", "IMChat##initEnv");
        if (isStart) {
            throw new RuntimeException("IMChatSdk already onStart!");
        }
        isStart = true;
        IMConnApi.getInstance().onStart(listener);
        // 开始发送消息
        IMSendManager.getInstance().onStart();
        // 最近会话管理
        IMSessionManager.getInstance().onStart();
        // 最近会话同步
        IMSessionSyncManager.getInstance().onStart();
        // 群成员管理
        IMGroupManager.getInstance().onStart();
        // 联系人(关注,粉丝)成员管理
        IMUserManager.getInstance().onStart();
        // 开始管理msg
        IMMessageManager.getInstance().onStart();
        // 开始商家会话
        IMShopManager.getInstance().onStart();
        // 开始系统消息推送
        IMSysPushManager.getInstance().onStart();
    }

    /**
     * Stops the send manager, then the connection, then the remaining managers. The database
     * closes last, after every user of it has stopped. Both flags are cleared so initEnv and
     * onStart can run again. The stored context, user, device and appKey fields are not cleared,
     * so the getters keep returning the old values.
     */
    public void destory() {
        IMSendManager.getInstance().onDestory();
        IMConnApi.getInstance().destory();
        IMSessionManager.getInstance().onDestory();
        IMSessionSyncManager.getInstance().onDestory();
        IMGroupManager.getInstance().onDestory();
        // 联系人(关注,粉丝)成员管理
        IMUserManager.getInstance().onDestory();
        IMMessageManager.getInstance().onDestory();
        IMShopManager.getInstance().onDestory();
        IMSysPushManager.getInstance().onDestory();
        // db 关闭
        IMDBApi.getInstance().close();
        isStart = false;
        isInit = false;
    }


    public boolean isStart() {
        return isStart;
    }

    public boolean isInit() {
        return isInit;
    }

    /**
     * Null until initEnv succeeds; after destory it still returns the last context.
     */
    public Context getmContext() {
        return mContext;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public String getUserId() {
        return mUserId;
    }
}
