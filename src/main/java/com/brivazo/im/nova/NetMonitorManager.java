/*
 * Turns connection and packet callbacks from the IM layer into network analytics events. onStart
 * registers this object as the monitor on IMMonitorApiV2, and onDestory clears the monitor and
 * resets the stored address. onSocketLink stores the server IP and port, and every later packet
 * event reuses them, so packets reported before any link carry whatever address was last stored.
 * Byte counts from raw reads and writes go to SizeCounter. Each completed or failed request
 * becomes an event timed from the listener's timestamp to the current time.
 */
package com.brivazo.im.nova;

import android.content.Context;

import com.bellano.api.BaseApi;
import com.brivazo.imbase.conn.IMBaseManager;
import com.brivazo.imbase.conn.callback.IMRequestListener;
import com.brivazo.imbase.monitor.IMMonitorApiV2;
import com.brivazo.imbase.monitor.IMMonitorApiV2.IMMonitorDelegate;
import com.brivazo.improtocol.Protocol;
import com.brivazo.improtocol.base.IMRequest;
import com.brivazo.improtocol.base.IMResponse;
import com.brivazo.improtocol.packet.message.RecvMsgPacket;
import com.brivazo.improtocol.protocol.MessageProtocol;
import com.brivazo.utils.MGVegetaGlass;
import com.brivazo.utils2.LogUtils;
import com.brivazo.vegetaglass.BaseEvent;
import com.brivazo.vegetaglass.SizeCounter;

import java.util.HashMap;

public class NetMonitorManager extends IMBaseManager implements
        IMMonitorDelegate {

    private static final String LOG_TAG = NetMonitorManager.class.getName();

    /**
     * Volatile so that a thread taking the unlocked fast path in getMonitor sees the instance
     * fully built.
     */
    private static volatile NetMonitorManager instance;

    /**
     * Written only by onSocketLink and read by both packet callbacks; it is null before the first
     * link and "" after onDestory.
     */
    private String currentIp;

    private int currentPort;

    /**
     * Holds the string "200", which is sent as the client type in every event.
     */
    private final String clientType = String.valueOf(200);

    public NetMonitorManager() {

    }

    /**
     * Double-checked locking creates one shared instance lazily, but the public constructor still
     * lets callers build others.
     */
    public static NetMonitorManager getMonitor() {
        if (instance == null) {
            synchronized (NetMonitorManager.class) {
                if (instance == null) {
                    instance = new NetMonitorManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void initEnv(Context ctx) {
        super.initEnv(ctx);
    }

    @Override
    public void onStart() {
        super.onStart();
        /** 设置监听网络收发包的延迟等接口 */
        IMMonitorApiV2.getInstance().setMonitor(this);
    }

    /**
     * Passing null detaches this object from IMMonitorApiV2, and the address reset keeps a later
     * session from reporting the old server.
     */
    @Override
    public void onDestory() {
        super.onDestory();
        /** 设置监听网络收发包的延迟等接口 */
        IMMonitorApiV2.getInstance().setMonitor((IMMonitorDelegate)null);
        currentIp = "";
        currentPort = 0;
    }

    /**
     * The connect event ends at startTime + duration (start 1000 and duration 250 give an end of
     * 1250) and has zero byte counts; the port goes in the ext map.
     */
    @Override
    public void onSocketLink(String strIp, int port, long startTime,
            long duration, int errno) {

        LogUtils.debug("onSocketLink#当前的IP:%s", strIp);

        currentIp = strIp;
        currentPort = port;
        HashMap<String, Object> ext = new HashMap<String, Object>();
        ext.put("port", port);
        BaseEvent event = BaseEvent.createFullNetworkEvent(
                "connect", errno, startTime, startTime + duration, 0, 0, 0, "",
                BaseApi.getInstance().getConnectivityType(), strIp, clientType,
                ext);

        MGVegetaGlass.instance().onEvent(event);
    }

    /**
     * Reads and writes both add to counter slot 3, so that slot holds the sum of traffic in both
     * directions.
     */
    @Override
    public void onSocketRead(int cmdId, byte[] pByteData, int nDataLen) {
        SizeCounter.getInstance().addSize(3, nDataLen);

    }

    @Override
    public void onSocketWrite(int cmdId, byte[] pByteData, int nDataLen) {
        SizeCounter.getInstance().addSize(3, nDataLen);
    }

    @Override
    public void onOnlySend(IMRequest request, Protocol protocol, boolean result) {
    }

    /**
     * Only IMRecvMsg responses are reported; the cast relies on that protocol always delivering a
     * RecvMsgPacket.Response.
     */
    @Override
    public void onOnlyRecv(IMResponse response, Protocol protocol) {
        /** 只收包的监听,包类型是 response 对应Protocol */
        if (protocol.equals(MessageProtocol.IMRecvMsg)) {
            /** 接受消息的上报 */
            RecvMsgPacket.Response recvMsg = (RecvMsgPacket.Response) response;
            // Concatenating with "" turns the numeric id into text, so 12345 becomes "12345".
            String msgId = "" + recvMsg.getOriMessage().msgId;
            /** 收到消息上报 **/
            MGVegetaGlass.instance().event("05100", "msgid", msgId);
        }
    }

    /**
     * Each byte size adds 36 to the packet's own size (a request size of 100 is reported as 136),
     * and the error code is 0.
     */
    @Override
    public void onNormalPacket(IMRequestListener listener, IMResponse response,
            Protocol protocol) {
        /** 正常的收发包监听 */

        int networkType = BaseApi.getInstance().getConnectivityType();
        long endTime = System.currentTimeMillis();
        HashMap<String, Object> ext = new HashMap<String, Object>();
        ext.put("port", currentPort);
        BaseEvent event = BaseEvent
                .createFullNetworkEvent(getProtocolKey(protocol), 0,
                        listener.getmTimeStamp(), endTime, 36
                                + listener.getImRequest().getReqSize(),
                        36 + response.getResSize(), 0, "", networkType,
                        currentIp, clientType, ext);
        MGVegetaGlass.instance().onEvent(event);
    }

    /**
     * Only the request size is reported, with the response size 0, and the errno from the failed
     * call is passed on.
     */
    @Override
    public void onNormalPacketFailed(IMRequestListener listener,
            Protocol protocol, int errno) {
        /** 发包失败监听 */

        int networkType = BaseApi.getInstance().getConnectivityType();
        long timeEnd = System.currentTimeMillis();
        HashMap<String, Object> ext = new HashMap<String, Object>();
        ext.put("port", currentPort);
        BaseEvent event = BaseEvent.createFullNetworkEvent(getProtocolKey(protocol), errno, listener.getmTimeStamp(),
                timeEnd, 36 + listener.getImRequest().getReqSize(), 0, 0, "",
                networkType, currentIp, clientType, ext);
        MGVegetaGlass.instance().onEvent(event);
    }

    /**
     * Builds the event name as service id, slash, send command id; sid 2 and cid 7 give "2/7".
     */
    public String getProtocolKey(Protocol protocol) {
        return protocol.getSid() + "/" + protocol.getSendCid();
    }
}
