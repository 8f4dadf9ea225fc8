/*
 * Drives the IM login and connection state machine on a dedicated background thread. Callers use
 * triggerEvent, which posts the event's ordinal to a HandlerThread; StateHandler decodes it, calls
 * the matching login, socket, heartbeat, reconnect or waiting-list manager, and usually records
 * the new state. setCurrentState stores that state in a volatile field, posts it on the EventBus,
 * and turns most failure events into doReconnect, which tears down heartbeat and socket and asks
 * the reconnect manager to relogin when the network is up. The mIsMsgPriorIP flag is shared by
 * connMsg and the CONN_MSG_SERVER_FAILED case and picks between the server meta's priorIP and
 * backupIP. onStart must run before triggerEvent, because it creates the handler; onDestory resets
 * the flag and state and quits the thread.
 */
package com.brivazo.imbase.conn;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.brivazo.utils2.LogUtils;
import com.brivazo.utils2.NetworkUtils2;
import com.brivazo.utils2.event.EventBus;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.imbase.conn.entity.IMServerMeta;
import com.brivazo.imbase.conn.event.LoginEvent;
import com.squareup.otto.Produce;

/**
 * 思路:
 * 1 分发状态到不同的Manager,触发链接
 * 2 选择消息链接默认走PriorIP
 */
public class IMStateHubManager extends IMBaseManager {
    private final String LOG_TAG = "IMConnHub";
    /**
     * The double-checked locking in getInstance depends on this being volatile, so other threads
     * never see a half-built instance.
     */
    private static volatile IMStateHubManager mInstance = null;

    /**
     * Read from any thread by the isLogin* predicates, hence volatile; the initial NONE counts as
     * logged out for isLoginInvalid.
     */
    private volatile LoginEvent currentState = LoginEvent.NONE;
    /**
     * True means the next connMsg tries priorIP first, false means backupIP; connMsg and the
     * CONN_MSG_SERVER_FAILED case flip it.
     */
    private volatile boolean mIsMsgPriorIP = true;
    private StateHandler handler;
    private HandlerThread handlerThread;

    public IMStateHubManager() {
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverified = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    public static IMStateHubManager getInstance() {
        if (mInstance == null) {
            synchronized (IMStateHubManager.class) {
                if (mInstance == null) {
                    mInstance = new IMStateHubManager();
                }
            }
        }

        return mInstance;
    }

    @Override
    protected void initEnv(Context ctx) {
        super.initEnv(ctx);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each onStart creates a new thread and handler, and every event sent afterwards is
        // handled serially on that one looper.
        handlerThread = new HandlerThread("appKey-loginState-HandlerThread");
        handlerThread.start();
        handler = new StateHandler(handlerThread.getLooper());
    }


    @Override
    protected void onDestory() {
        super.onDestory();
        // Reset so that a later session starts on priorIP again.
        mIsMsgPriorIP = true;
        currentState = LoginEvent.NONE;
        stop();
    }

    private void stop() {
        if (handlerThread != null) {
            // quitSafely, available from API 18, still handles messages that are already due
            // before the looper stops; the older quit drops everything that is pending.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                handlerThread.quitSafely();
            } else {
                handlerThread.quit();
            }
        } else {
            LogUtils.error(LOG_TAG, "##stop## handlerThread is null");
        }
    }

    protected void triggerEvent(LoginEvent event) {
        // The event travels as its ordinal in msg.what, and handleMessage maps it back with
        // LoginEvent.values(); handler stays null until onStart runs.
        Message msg = handler.obtainMessage();
        msg.what = event.ordinal();
        handler.sendMessage(msg);
    }

    /**
     * Marked as an Otto producer, so a bus holding this object can hand the current state straight
     * to a new LoginEvent subscriber.
     */
    @Produce
    public LoginEvent postLoginEvent() {
        return this.currentState;
    }

    private void setCurrentState(LoginEvent event) {
        LogUtils.debug(LOG_TAG, "setCurrentState#event:%s", event);
        this.currentState = event;
        LogUtils.debug(LOG_TAG, "post#event:%s", event);
        // The field is written before the post, so subscribers that query postLoginEvent or the
        // isLogin* checks see the new value.
        EventBus.getInstance().post(event);

        //after-deal
        switch (event) {
            // Failures of the meta request, the login request, the connection, auth and inner
            // login, and a dropped connection all lead to doReconnect; the START and SUCCESS
            // states only post.
            case REQ_IMSERVER_METAINFO_FAILED:
                doReconnect();
                break;

            case REQ_IMSERVER_METAINFO_START:
                break;

            case REQ_IMSERVER_METAINFO_SUCCESS:
                break;

            case LOGIN_REQUEST_FAILED:
                /**
                 * 暂定等同消息链接失败
                 */
                doReconnect();
                break;

            case CONN_MSG_SERVER_START:
                break;

            case CONN_MSG_SERVER_SUCCESS:
                break;

            case CONN_MSG_SERVER_FAILED:
                doReconnect();
                break;

            case LOGIN_MSG_SERVER_START:
                break;

            case LOGIN_AUTH_FAILED:
                doReconnect();
                break;

            case LOGIN_INNER_FAILED:
                doReconnect();
                break;

            case LOGIN_KICK_OUT:
                // Kick-out and logout are only posted and start no reconnect.
                break;

            case LOGIN_CONN_DISCONNECTED:
                doReconnect();
                break;

            case LOGIN_OUT:
                break;

            case NET_DISBALE:
                // Mirrors the teardown in doReconnect, but tells the reconnect manager that the
                // network is gone instead of asking it to relogin.
                IMHeartbeatManager.getInstance().onDestory();
                IMSocketManager.getInstance().disconnectMsgServer();
                IMReconnectManager.getInstance().onNetDisable();
                //disconnect
                break;
        }
    }


    private void doReconnect() {
        LogUtils.debug(LOG_TAG, "doReconnect##触发重连");
        // Heartbeat and socket are shut down first, so a relogin starts with no link still open.
        IMHeartbeatManager.getInstance().onDestory();
        IMSocketManager.getInstance().disconnectMsgServer();
        //check physical network avaliable
        boolean isAvailable = NetworkUtils2.isNetworkAvailable(ctx);
        // Without a network nothing retries here, and the state stays at the failure that was just
        // posted.
        if (isAvailable) {
            IMReconnectManager.getInstance().relogin();
        } else {
            LogUtils.debug(LOG_TAG, "doReconnect##物理网络不可用，无法重连");
        }
    }

    /**
     * 开始连接
     */
    private synchronized void connMsg() {
        LogUtils.error(LOG_TAG, "connMsg##开始建立与Server的连接");
        final IMServerMeta serverMeta = IMLoginManager.getInstance().getmServerMeta();
        // A null meta is reported as REQ_IMSERVER_METAINFO_FAILED, which setCurrentState then
        // turns into doReconnect.
        if (serverMeta == null) {
            this.setCurrentState(LoginEvent.REQ_IMSERVER_METAINFO_FAILED);
            return;
        }

        final String ip;
        // With the flag true, a non-empty priorIP is used; if priorIP is empty but backupIP is
        // set, backupIP is used and the flag drops to false; if both are empty, the meta is reset
        // and the connection fails. With the flag false, backupIP is used when set, otherwise the
        // flag returns to true and the connection fails.
        if (mIsMsgPriorIP) {
            if (!TextUtils.isEmpty(serverMeta.priorIP)) {
                ip = serverMeta.priorIP;
            } else {
                if (!TextUtils.isEmpty(serverMeta.backupIP)) {
                    ip = serverMeta.backupIP;
                    mIsMsgPriorIP = false;
                } else {
                    IMLoginManager.getInstance().resetServerMeta();
                    this.setCurrentState(LoginEvent.CONN_MSG_SERVER_FAILED);
                    return;
                }
            }
        } else {
            if (!TextUtils.isEmpty(serverMeta.backupIP)) {
                ip = serverMeta.backupIP;
            } else {
                mIsMsgPriorIP = true;
                this.setCurrentState(LoginEvent.CONN_MSG_SERVER_FAILED);
                return;
            }
        }

        final int port = serverMeta.port;
        // Set directly instead of through triggerEvent, so it does not loop back into the handler
        // case that disconnects and calls connMsg again.
        this.setCurrentState(LoginEvent.CONN_MSG_SERVER_START);
        IMSocketManager.getInstance().connect(ip, port);
    }

    protected boolean isLoginOut() {
        // Only kick-out counts here; a plain LOGIN_OUT does not.
        return currentState == LoginEvent.LOGIN_KICK_OUT;
    }

    protected boolean isLoginInvalid() {
        return currentState == LoginEvent.LOGIN_KICK_OUT
                || currentState == LoginEvent.LOGIN_OUT
                || currentState == LoginEvent.NONE;
    }

    protected boolean isLoginOn() {
        // True as soon as the socket reports online, even while currentState still holds some
        // other value.
        return currentState == LoginEvent.LOGIN_SUCCESS || IMSocketManager.getInstance().isOnline();
    }

    protected boolean isLogining() {
        // These in-progress states are what lets a second start or network-up event be rejected.
        return currentState == LoginEvent.CONN_MSG_SERVER_START
                || currentState == LoginEvent.LOGIN_MSG_SERVER_START
                || currentState == LoginEvent.CONN_MSG_SERVER_SUCCESS
                || currentState == LoginEvent.REQ_IMSERVER_METAINFO_START
                || currentState == LoginEvent.REQ_IMSERVER_METAINFO_SUCCESS;
    }

    protected boolean isLoginFailed() {
        return currentState == LoginEvent.CONN_MSG_SERVER_FAILED
                || currentState == LoginEvent.LOGIN_AUTH_FAILED
                || currentState == LoginEvent.LOGIN_INNER_FAILED
                || currentState == LoginEvent.LOGIN_REQUEST_FAILED
                || currentState == LoginEvent.REQ_IMSERVER_METAINFO_FAILED;
    }

    public class StateHandler extends Handler {

        public StateHandler(Looper looper) {
            super(looper);
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> preverified = BreakPreverified.class;
                } catch (Throwable e) {}
            }
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.what must be an ordinal produced by triggerEvent for this indexing to land
            // inside values().
            LoginEvent event = LoginEvent.values()[msg.what];
            LogUtils.debug(LOG_TAG, "handleMessage## event:%s", event);
            switch (event) {
                case REQ_IMSERVER_METAINFO_FAILED:
                    setCurrentState(event);
                    break;

                case REQ_IMSERVER_METAINFO_START: //start
                // An explicit start and a network-up share one path, and the guard below keeps a
                // repeated network-up from restarting a login that is running or done.
                case NET_CONNECTED:
                    if (isLogining() || isLoginOn()) {
                        LogUtils.error(LOG_TAG, "currentStatus:isLogining or isLoginOn,do not support loginProcess!,event:%s", currentState);
                        break;
                    }

                    // The state is set before the request, so a start event that arrives in the
                    // meantime hits isLogining and is dropped.
                    setCurrentState(LoginEvent.REQ_IMSERVER_METAINFO_START);//pre-set
                    IMLoginManager.getInstance().reqIMServer();
                    break;

                case REQ_IMSERVER_METAINFO_SUCCESS:
                    setCurrentState(event); //pre-set
                    // Goes back through the queue instead of calling connMsg directly, so any
                    // messages already queued are handled first.
                    triggerEvent(LoginEvent.CONN_MSG_SERVER_START);
                    break;

                case CONN_MSG_SERVER_START:
                    // Closes any existing link before connMsg opens a new one.
                    IMSocketManager.getInstance().disconnectMsgServer(); //make sure every connection has disconnect
                    connMsg();
                    break;


                case CONN_MSG_SERVER_SUCCESS://post-deal
                    // The timeout monitor runs from socket-up until LOGIN_CONN_DISCONNECTED stops
                    // it.
                    WaitingListMonitor.getInstance().startMonitor();
                    setCurrentState(LoginEvent.CONN_MSG_SERVER_SUCCESS);
                    IMLoginManager.getInstance().loginMsgServer();
                    break;

                // Trace: priorIP fails, so the flag goes false and connMsg retries on backupIP at
                // once without posting; if backupIP then fails, the flag returns to true and
                // CONN_MSG_SERVER_FAILED is posted, which runs doReconnect.
                case CONN_MSG_SERVER_FAILED: //重试
                    //adjust channel
                    if (mIsMsgPriorIP) {
                        //change to standBy-IP
                        IMLoginManager.getInstance().adjustServerMeta(true);
                        mIsMsgPriorIP = false;
                        connMsg();
                    } else {
                        //standBy与PriorIP都链接失败
                        mIsMsgPriorIP = true; //调整状态
                        IMLoginManager.getInstance().adjustServerMeta(false);
                        setCurrentState(LoginEvent.CONN_MSG_SERVER_FAILED);
                    }
                    break;

                case LOGIN_SUCCESS:
                    // Heartbeat and reconnect managers are told before the success state is
                    // posted.
                    IMHeartbeatManager.getInstance().onLoginOn();
                    IMReconnectManager.getInstance().onLoginOn();
                    setCurrentState(LoginEvent.LOGIN_SUCCESS);
                    break;


                case LOGIN_OUT:
                    IMHeartbeatManager.getInstance().onDestory();
                    IMReconnectManager.getInstance().onDestory();
                    // Logout and kick-out destroy the socket, heartbeat and reconnect managers
                    // rather than just disconnecting, and setCurrentState adds no reconnect for
                    // them.
                    IMSocketManager.getInstance().onDestory();
                    setCurrentState(event);
                    break;


                case LOGIN_KICK_OUT:
                    IMHeartbeatManager.getInstance().onDestory();
                    IMReconnectManager.getInstance().onDestory();
                    IMSocketManager.getInstance().onDestory();
                    setCurrentState(event);
                    break;

                case LOGIN_CONN_DISCONNECTED:
                    WaitingListMonitor.getInstance().stopMonitor();
                    // After kick-out, logout or NONE, a disconnect is expected, so it is neither
                    // posted nor turned into a reconnect; any other disconnect is posted and so
                    // triggers doReconnect.
                    if (isLoginInvalid()) //1 kick out 2 自退出
                    {
                        LogUtils.warn(LOG_TAG, "onLoginEvent:%s#isKickout do not postEvent!", event);
                        return;
                    }

                    setCurrentState(event);
                    break;

                case LOGIN_INNER_FAILED:
                case LOGIN_AUTH_FAILED:
                case LOGIN_REQUEST_FAILED:
                    setCurrentState(event);
                    break;

                case NET_DISBALE:
                    setCurrentState(LoginEvent.NET_DISBALE);
                    break;


                // This event leaves the state untouched, and events with no case here are ignored.
                case LOGIN_MSG_SERVER_START:
                    break;
            }
        }
    }
}
