/*
 * Wraps the connection's managers behind one lazily created singleton. initEnv keeps the user and
 * device ids and hands the context to the net, socket, state hub, login and reconnect managers.
 * onStart keeps the server listener and starts those same five. destory stops the heartbeat and
 * the waiting-list monitor, then stops the five in exact reverse of their start order and drops
 * the listener. Login, sending and the state queries pass straight through to the login, socket
 * and state hub managers.
 */
package com.brivazo.imbase.conn;

import android.content.Context;

import com.brivazo.imbase.conn.callback.IMRequestListener;
import com.brivazo.imbase.conn.callback.IMServerMetaCallback;
import com.brivazo.imbase.conn.entity.LoginUser;
import com.brivazo.imbase.conn.event.LoginEvent;
import com.brivazo.improtocol.base.IMRequest;

/**
 * The connection's face to the chat SDK: the login user and device, starting and stopping the
 * managers of the link, logging in, sending packets and the login state.
 */
public class IMConnApi {
    private static IMConnApi mInstance;

    private String loginUserId;
    private String deviceId;
    private IMRefreshServerListener serverListener;

    /** Asks the app for the message server's address and a login token. */
    public interface IMRefreshServerListener {
        void reqIMServer(IMServerMetaCallback metaCallback);
    }

    public static IMConnApi getInstance() {
        if (mInstance == null) {
            synchronized (IMConnApi.class) {
                if (mInstance == null) {
                    mInstance = new IMConnApi();
                }
            }
        }
        return mInstance;
    }

    /**
     * The ids are kept for getLoginUserId and getDeviceId. The same context goes to five managers;
     * the heartbeat manager is not among them.
     */
    public void initEnv(Context context, String userId, String appKey, String deviceId) {
        this.loginUserId = userId;
        this.deviceId = deviceId;
        IMNetManager.getInstance().initEnv(context);
        IMSocketManager.getInstance().initEnv(context);
        IMStateHubManager.getInstance().initEnv(context);
        IMLoginManager.getInstance().initEnv(context);
        IMReconnectManager.getInstance().initEnv(context);
    }

    /**
     * The listener is set before any manager starts, so getServerListener already returns it while
     * they start.
     */
    public void onStart(IMRefreshServerListener listener) {
        this.serverListener = listener;
        IMStateHubManager.getInstance().onStart();
        IMSocketManager.getInstance().onStart();
        IMLoginManager.getInstance().onStart();
        IMReconnectManager.getInstance().onStart();
        IMNetManager.getInstance().onStart();
    }

    /**
     * The heartbeat thread and the waiting-list monitor stop first, although neither is started in
     * onStart; the heartbeat starts from IMHeartbeatManager.onLoginOn. After this,
     * getServerListener returns null until onStart runs again.
     */
    public void destory() {
        IMHeartbeatManager.getInstance().onDestory();
        WaitingListMonitor.getInstance().stopMonitor();
        IMNetManager.getInstance().onDestory();
        IMReconnectManager.getInstance().onDestory();
        IMLoginManager.getInstance().onDestory();
        IMSocketManager.getInstance().onDestory();
        IMStateHubManager.getInstance().onDestory();
        serverListener = null;
    }

    public void loginApi() {
        IMLoginManager.getInstance().login();
    }

    /**
     * This overload is for a request that waits for an answer: the listener carries the request
     * and the sequence number made when it was built.
     */
    public void sendPacket(IMRequestListener listener) {
        IMSocketManager.getInstance().sendPacket(listener);
    }

    /**
     * This overload takes a bare request with no listener; the boolean is whatever the socket
     * manager reports.
     */
    public boolean sendPacket(IMRequest request) {
        return IMSocketManager.getInstance().sendPacket(request);
    }

    /**
     * Both must hold: the state hub's login event equals LOGIN_SUCCESS and the socket manager
     * reports itself online. Either one alone gives false.
     */
    public boolean isOnline() {
        return IMStateHubManager.getInstance().postLoginEvent() == LoginEvent.LOGIN_SUCCESS
                && IMSocketManager.getInstance().isOnline();
    }

    public boolean isLogining() {
        return IMStateHubManager.getInstance().isLogining();
    }

    /**
     * Answers with the state hub's isLoginOut.
     */
    public boolean isKickout() {
        return IMStateHubManager.getInstance().isLoginOut();
    }

    public String getLoginUserId() {
        return loginUserId;
    }

    /**
     * This user comes from the login manager, while getLoginUserId returns the id given to
     * initEnv; the two are held separately.
     */
    public LoginUser getIMloginUser() {
        return IMLoginManager.getInstance().getmLoginUser();
    }

    public IMRefreshServerListener getServerListener() {
        return serverListener;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
