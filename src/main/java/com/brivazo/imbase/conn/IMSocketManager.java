/*
 * Owns the one socket to the message server, held through the native Network layer as an integer
 * handle, where -1 means none. initEnv registers a listener whose connect, close and read
 * callbacks arrive here. Connect and close become LoginEvent triggers on IMStateHubManager, and
 * reads become decoded streams for IMPacketDispatchApi. connect stores the handle under the class
 * lock; the callbacks, sendPacket and messageReceived take the same lock. Connection starts and
 * ends are reported to IMMonitorApi, and socket reads and writes to IMMonitorApiV2. Last send and
 * receive times are kept for callers to read.
 */
package com.brivazo.imbase.conn;

import android.content.Context;

import com.brivazo.utils2.LogUtils;
import com.brivazo.imbase.conn.callback.IMRequestListener;
import com.brivazo.imbase.conn.event.LoginEvent;
import com.brivazo.imbase.conn.support.SequenceNumberMaker;
import com.brivazo.imbase.monitor.IMMonitorApi;
import com.brivazo.imbase.monitor.IMMonitorApiV2;
import com.brivazo.improtocol.Protocol;
import com.brivazo.improtocol.ProtocolHub;
import com.brivazo.improtocol.ProtocolMode;
import com.brivazo.improtocol.base.IMRequest;
import com.brivazo.improtocol.codec.IMByteRecStream;
import com.brivazo.io.Network;
import com.brivazo.io.SocketEventListener;
import com.brivazo.io.support.CloseReasonEnum;
import com.brivazo.io.support.SocketStatusEnum;

public class IMSocketManager extends IMBaseManager {

    private static IMSocketManager mInstance;
    private final String LOG_TAG = "SocketManager";

    public static IMSocketManager getInstance() {
        if (mInstance == null) {
            synchronized (IMSocketManager.class) {
                if (mInstance == null) {
                    mInstance = new IMSocketManager();
                }
            }
        }
        return mInstance;
    }

    private final int INVALID_HANDLE = -1;
    /**
     * Holds the current native socket handle. It is reset to INVALID_HANDLE by
     * disconnectMsgServer, onDestory, a disconnect of this handle, or a connect that fails at
     * once. isOnline tests only this value.
     */
    private int mMsgSocketHandler = INVALID_HANDLE;

    /**
     * Kept only to label the connect start and end reports sent to IMMonitorApi.
     */
    private String currentIp;
    private int currentPort;

    private void initNetwork(){
        // Each native callback is routed to a method of this class. An exception from a read is
        // caught here, so it does not propagate out of onRead.
        Network.getInstance().initSetup(new SocketEventListener() {
            @Override
            public void onRead(int socketHandler, byte[] recBuf, int recLen) {
                try {
                    messageReceived(socketHandler,recBuf,recLen);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onClose(int socketHandler,int reason) {
                // The raw native close code is mapped to a CloseReasonEnum, which onDisconnected
                // uses to pick the event.
                CloseReasonEnum errCode = CloseReasonEnum.valueOfJni(reason);
                onDisconnected(socketHandler,errCode);
            }

            @Override
            public void onConnect(int socketHandler) {
                onConnected(socketHandler);
            }
        });
    }

    @Override
    protected void initEnv(Context context) {
        super.initEnv(context);
        // Setup is tried a second time if the first attempt throws; a second failure is only
        // printed.
        try {
            initNetwork();
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                initNetwork();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestory() {
        Network.getInstance().initSetup(null);
        disconnectMsgServer();
        // The address fields are cleared along with the handle, so no state from the old
        // connection is left behind.
        mMsgSocketHandler = INVALID_HANDLE;
        currentIp = null;
        currentPort = 0;
    }

    /**
     * 连接msg server
     *
     */
    protected void connect(final String ip, final int port) {
        LogUtils.error(LOG_TAG,"connect -> (%s:%d)",ip,port);
        // The address is stored before connecting so that the later callbacks report the same host
        // and port to the monitor.
        currentIp = ip;
        currentPort = port;
        IMMonitorApi.getInstance().onConnStart(currentIp,currentPort);
        // A handle of -1 means the connect failed at once. Any other handle reports its result
        // later through onConnect or onClose, which wait on this lock until the handle is kept.
        synchronized (IMSocketManager.class) {
            mMsgSocketHandler = Network.getInstance().doconnect(ip, port, isEncrypt);
        }
        if (mMsgSocketHandler == INVALID_HANDLE) {
            LogUtils.error(LOG_TAG,"connect --sockethandler is INVALID_HANDLE");
            IMStateHubManager.getInstance().triggerEvent(LoginEvent.CONN_MSG_SERVER_FAILED);
            // The failure is reported with result code 1 and an undefined reason. onDisconnected
            // also uses result code 1 for a close.
            IMMonitorApi.getInstance().onConnEnd(currentIp,currentPort,1, CloseReasonEnum.SOCKET_ERROR_UNDEFINED);
        }
    }

    /**
     * Sends a request that expects a callback. Failures go to listener.onFailure with code 7 when
     * no Protocol is registered for the request class, 1 when there is no socket or the write
     * fails, and 3 when an exception is thrown.
     */
    protected void sendPacket(IMRequestListener listener) {

        if (listener == null || listener.getImRequest() == null) {
            LogUtils.error(LOG_TAG,"sendPacket##llistener 不存在");
            return;
        }
        Class cls = listener.getImRequest().getClass();
        Protocol protocol = ProtocolHub.getInstance().get(cls);
        if (protocol == null) {
            LogUtils.error(LOG_TAG,"Protocol do not exist,cause by listener:%s",listener);
            listener.onFailure(7, "Protocol do not exist");
            return;
        }

        if (mMsgSocketHandler == -1) {
            LogUtils.error(LOG_TAG,"#sendPacket#channel is close!mMsgSocketHandler:%d",mMsgSocketHandler);
            listener.onFailure(1, "socket描述符为-1");
            IMMonitorApiV2.getInstance().onNormalPacketFailed(listener,1);
            return;
        }

        try {
            // The write and the entry into the waiting list hold the lock that messageReceived
            // takes, so an answer can't be dispatched before its listener waits for it.
            synchronized (IMSocketManager.class) {
            boolean result = doSendRequest(listener.getImRequest(),listener.getSequenceNo());
            if (result) {
                // Only NORMAL requests wait for a reply in WaitingListMonitor. Requests in any
                // other mode are only reported as sent and get no further listener callback here.
                if (protocol.getProtocolMode().equals(ProtocolMode.NORMAL)) {
                    LogUtils.debug(LOG_TAG,"monitorRunable#push into waitinglist(seqNo:%d)",listener.getSequenceNo());
                    WaitingListMonitor.getInstance().add(protocol,listener);
                } else {
                    IMMonitorApiV2.getInstance().onOnlySend(listener.getImRequest(),true);
                }
            } else {
                LogUtils.error(LOG_TAG,"#sendPacket#channel is close!");
                listener.onFailure(1, "socket write数据返回不可用");
                IMMonitorApiV2.getInstance().onNormalPacketFailed(listener,1);
            }
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onFailure(3, "sendPacket#IMRequestListener##");
            IMMonitorApiV2.getInstance().onNormalPacketFailed(listener,3);
        }
    }

    /**
     * Sends without a listener or waiting-list entry, using a fresh sequence number from
     * SequenceNumberMaker. The caller only learns whether the write succeeded. This path does not
     * take the class lock.
     */
    protected boolean sendPacket(IMRequest request) {
        return doSendRequest(request, SequenceNumberMaker.getInstance().make());
    }

    private boolean doSendRequest(IMRequest request, int seqNo) {

        if (request == null) {
            LogUtils.debug(LOG_TAG,"sendPacket##Params is null");
            return false;
        }

        // The request and seqNo are encoded into one frame, and the whole byte array is passed in
        // a single write call.
        byte[] sendData = IMCodec.encode(request, seqNo).toByteArray();

        int needReadLen = sendData.length;
        // A negative write result means the channel is unusable. lastSendTime and the write report
        // are updated only after a successful write.
        if (Network.getInstance().write(mMsgSocketHandler, sendData, needReadLen) < 0) {
            LogUtils.error(LOG_TAG,"#sendPacket#channel is close!");
            return false;
        } else {
            LogUtils.debug(LOG_TAG,"monitorRunable# send success %s",request);
        }
        lastSendTime = System.currentTimeMillis();
        IMMonitorApiV2.getInstance().onSocketWrite(mMsgSocketHandler,sendData,needReadLen);
        return true;
    }

    private void preConnectCheck() {
        // 检测一下是否存在异常链接
        if (mMsgSocketHandler != INVALID_HANDLE) {
            LogUtils.info(LOG_TAG,"#preConnectCheck# -> (sockethandler:%d)",mMsgSocketHandler);
            SocketStatusEnum socketStatus = getJniSocketStatus(mMsgSocketHandler);
            LogUtils.info(LOG_TAG,"preConnectCheck# 异常链接:%d 状态:%s",mMsgSocketHandler,socketStatus.name());
            switch (socketStatus) {
                case NET_STATE_CONNECTING:
                    LogUtils.error(LOG_TAG,"#preConnectCheck# 底层链接正处于链接状态，直接返回");
                    return;
                case NET_STATE_CONNECTED:
                    LogUtils.error(LOG_TAG,"#preConnectCheck# 链接存活状态,不处理,重新登陆");
                    IMStateHubManager.getInstance().triggerEvent(LoginEvent.CONN_MSG_SERVER_SUCCESS);
                    break;
            }

            LogUtils.error(LOG_TAG,"#preConnectCheck 链接状态关闭，发起登陆");
            IMStateHubManager.getInstance().triggerEvent(LoginEvent.CONN_MSG_SERVER_START);
        }
    }

    protected void disconnectMsgServer() {
        LogUtils.error(LOG_TAG,"disconnectMsgServer# socketHandler:%d",mMsgSocketHandler);

        // The handle is cleared even when it was already invalid, so repeated calls are harmless.
        if (mMsgSocketHandler != INVALID_HANDLE) {
            Network.getInstance().close(mMsgSocketHandler);
        } else {
            LogUtils.error(LOG_TAG,"disconnectMsgServer# 链接已经关闭，INVALID_HANDLE");
        }
        mMsgSocketHandler = INVALID_HANDLE;
    }

    /**
     * Reflects only whether a handle is kept, not the live native state. getCurrentSocketStatus
     * asks the native layer instead.
     */
    protected boolean isOnline() {
        return mMsgSocketHandler != INVALID_HANDLE;
    }

    protected SocketStatusEnum getCurrentSocketStatus() {
        return getJniSocketStatus(mMsgSocketHandler);
    }

    /**
     * Maps the native status integer to SocketStatusEnum. The handle passed in may be stale, as it
     * is in handleException.
     */
    private SocketStatusEnum getJniSocketStatus(final int sockHandler) {
        int status = Network.getInstance().getStatus(sockHandler);
        SocketStatusEnum connectState = SocketStatusEnum.valueOfJni(status);
        LogUtils.debug(LOG_TAG,"getJniSocketStatus#getSocketConnect is:%s",connectState.name());
        return connectState;
    }

    /**
     * 原生层通知连接结果
     *
     */
    private void onConnected(int pHandler) {
        LogUtils.debug(LOG_TAG,"onConnected#  jni sockethandler:%d", pHandler);
        // Waits until connect has kept the handle this callback may be for.
        synchronized (IMSocketManager.class) {
        }
        // A callback for any handle other than the current one is stale, e.g. handle 5 arriving
        // after connect stored 6. It is sent to handleException to be closed.
        if (pHandler == mMsgSocketHandler && mMsgSocketHandler != INVALID_HANDLE) {
            //创建成功
            LogUtils.debug(LOG_TAG,"onConnected# 成功链接上--消息服务器-->%d", mMsgSocketHandler);
            //消息服务器连接成功
            IMStateHubManager.getInstance().triggerEvent(LoginEvent.CONN_MSG_SERVER_SUCCESS);
            IMMonitorApi.getInstance().onConnEnd(currentIp,currentPort,0,null);

        } else {
            LogUtils.error(LOG_TAG,"onConnected# ERROR (异常链接,msg)--(%d,%d)", pHandler,mMsgSocketHandler);

            // 关闭异常链接
            handleException(pHandler);
        }
    }

    private void onDisconnected(int pHandler, CloseReasonEnum reason) {
        LogUtils.error(LOG_TAG,"onDisconnected#handler:%d,reason:%s",pHandler,reason.name());
        // Waits until connect has kept the handle this callback may be for.
        synchronized (IMSocketManager.class) {
        }
        if (pHandler == mMsgSocketHandler && mMsgSocketHandler != INVALID_HANDLE) {
            // The handle is cleared before the event fires, so handlers of that event already see
            // isOnline as false.
            mMsgSocketHandler = INVALID_HANDLE;
            switch (reason) {
                // A failed or timed-out connect never reached the server and is reported as a
                // connect failure. Any other reason counts as losing an established connection.
                case SOCKET_ERROR_CONN_FAIL:
                case SOCKET_ERROR_CONN_TIMEOUT:
                    IMStateHubManager.getInstance().triggerEvent(LoginEvent.CONN_MSG_SERVER_FAILED);
                    break;
                default:
                    IMStateHubManager.getInstance().triggerEvent(LoginEvent.LOGIN_CONN_DISCONNECTED);
                    break;
            }
            IMMonitorApi.getInstance().onConnEnd(currentIp,currentPort,1,reason);
        } else {
            LogUtils.error(LOG_TAG,"onDisconnected#[default] ERROR -->(pHandler:%d,msg:%d)",pHandler,mMsgSocketHandler);
        }
    }

    /**
     * 收到消息回调
     */
    private void messageReceived(int handler, byte[] pBuffer,
                                 int len) {
        LogUtils.debug(LOG_TAG,"messageReceived#收到消息:%d",handler);
        // Updated on every read callback, even one later rejected because of a stale handle or an
        // empty buffer.
        lastReceiveTime = System.currentTimeMillis();
        try {
            synchronized (IMSocketManager.class) {
                // Reads from a stale handle, or with no data, are dropped. Exactly len bytes are
                // copied, so a 12-byte read from a larger buffer becomes a 12-byte stream. A len
                // beyond the buffer length throws, and the exception is only printed.
                if (len > 0 && pBuffer != null && pBuffer.length > 0 && handler==mMsgSocketHandler) {
                    byte[] newBufs = new byte[len];
                    System.arraycopy(pBuffer, 0, newBufs, 0, len);
                    IMByteRecStream stream = new IMByteRecStream(newBufs);
                    IMPacketDispatchApi.getInstance().onRecvData(stream);
                    IMMonitorApiV2.getInstance().onSocketRead(mMsgSocketHandler,newBufs,len);
                } else {
                    LogUtils.error(LOG_TAG,"messageReceived#收到消息异常");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭处于连接中或已连接状态的异常链接
     */
    private void handleException(int oldSocketHandle) {
        try {
            LogUtils.error(LOG_TAG,"handleException# 关闭异常链接:%d",oldSocketHandle);

            // Only a socket that is still connecting or connected is closed; for any other status
            // the handle is left as it is.
            SocketStatusEnum status = getJniSocketStatus(oldSocketHandle);
            LogUtils.error(LOG_TAG,"handleException# 异常链接:%d 状态:%s",oldSocketHandle,status.name());

            switch (status) {
                case NET_STATE_CONNECTING:
                case NET_STATE_CONNECTED:
                    Network.getInstance().close(oldSocketHandle);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //==============================收发时间记录===================================================
    private long lastSendTime = 0;
    /**
     * Both times are epoch milliseconds from System.currentTimeMillis, and each is 0 until the
     * first send or read.
     */
    private long lastReceiveTime = 0;

    protected long getLastSendTime() {
        return lastSendTime;
    }

    protected long getLastReceiveTime() {
        return lastReceiveTime;
    }

    /**
     * Passed unchanged to doconnect as its third argument on every connect.
     */
    private final int isEncrypt = 0;
}
