/*
 * Forwards each link and packet event to the single delegate set by setMonitor, and drops the
 * event when none is set. The field is volatile, and each method copies it into a local before the
 * null check, so a setMonitor(null) from another thread between the check and the call cannot turn
 * into a null dereference. For sends and failures, the protocol is looked up in ProtocolHub by the
 * request's class; that lookup gives null for a class that was never registered.
 */
package com.brivazo.imbase.monitor;

import com.brivazo.imbase.conn.callback.IMRequestListener;
import com.brivazo.improtocol.Protocol;
import com.brivazo.improtocol.ProtocolHub;
import com.brivazo.improtocol.base.IMRequest;
import com.brivazo.improtocol.base.IMResponse;

/**
 * Hands the link's and the packets' events to the app's monitor (the delegate), when one is set.
 */
public class IMMonitorApiV2 {
    private static final IMMonitorApiV2 mInstance = new IMMonitorApiV2();
    private volatile IMMonitorDelegate monitor;

    /** What the app learns of the link: connects, bytes read and written, packets and failures. */
    public interface IMMonitorDelegate {
        void onSocketLink(String strIp, int port, long startTime, long duration, int errno);

        void onSocketRead(int cmdId, byte[] pByteData, int nDataLen);

        void onSocketWrite(int cmdId, byte[] pByteData, int nDataLen);

        void onOnlySend(IMRequest request, Protocol protocol, boolean result);

        void onOnlyRecv(IMResponse response, Protocol protocol);

        void onNormalPacket(IMRequestListener listener, IMResponse response, Protocol protocol);

        void onNormalPacketFailed(IMRequestListener listener, Protocol protocol, int errno);
    }

    public static IMMonitorApiV2 getInstance() {
        return mInstance;
    }

    public void setMonitor(IMMonitorDelegate monitor) {
        this.monitor = monitor;
    }

    public void onSocketLink(String ip, int port, long startTime, long duration, int errno) {
        IMMonitorDelegate m = monitor;
        if (m != null) {
            m.onSocketLink(ip, port, startTime, duration, errno);
        }
    }

    /**
     * The first argument is passed on as the delegate's cmdId parameter.
     */
    public void onSocketRead(int handle, byte[] data, int len) {
        IMMonitorDelegate m = monitor;
        if (m != null) {
            m.onSocketRead(handle, data, len);
        }
    }

    public void onSocketWrite(int handle, byte[] data, int len) {
        IMMonitorDelegate m = monitor;
        if (m != null) {
            m.onSocketWrite(handle, data, len);
        }
    }

    /**
     * With a delegate set, a null request throws, since its class is read for the protocol lookup.
     */
    public void onOnlySend(IMRequest request, boolean result) {
        IMMonitorDelegate m = monitor;
        if (m != null) {
            m.onOnlySend(request, ProtocolHub.getInstance().get(request.getClass()), result);
        }
    }

    /**
     * Here the caller supplies the protocol, unlike onOnlySend, which looks it up.
     */
    public void onOnlyRecv(IMResponse response, Protocol protocol) {
        IMMonitorDelegate m = monitor;
        if (m != null) {
            m.onOnlyRecv(response, protocol);
        }
    }

    public void onNormalPacket(IMRequestListener listener, IMResponse response, Protocol protocol) {
        IMMonitorDelegate m = monitor;
        if (m != null) {
            m.onNormalPacket(listener, response, protocol);
        }
    }

    /**
     * Nothing is reported when the listener holds no request, so no null class reaches the lookup.
     * A null listener still throws once a delegate is set.
     */
    public void onNormalPacketFailed(IMRequestListener listener, int errno) {
        IMMonitorDelegate m = monitor;
        if (m != null && listener.getImRequest() != null) {
            m.onNormalPacketFailed(listener,
                    ProtocolHub.getInstance().get(listener.getImRequest().getClass()), errno);
        }
    }
}
