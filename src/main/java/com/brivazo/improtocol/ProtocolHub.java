/*
 * Keeps two concurrent maps filled from Protocol arrays. One maps a request class to its protocol,
 * for sending. The other maps a 64-bit key made of the service id and the answer's command id to
 * its protocol, for received packets. The constructor loads seven built-in tables, and
 * handleProtocol can add more at any time. A later entry with the same class or key replaces the
 * earlier one.
 */
package com.brivazo.improtocol;

import com.brivazo.improtocol.protocol.GroupProtocol;
import com.brivazo.improtocol.protocol.LoginProtocol;
import com.brivazo.improtocol.protocol.MessageProtocol;
import com.brivazo.improtocol.protocol.SessionProtocol;
import com.brivazo.improtocol.protocol.ShopProtocol;
import com.brivazo.improtocol.protocol.SysPushProtocol;
import com.brivazo.improtocol.protocol.UserProtocol;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The table of known protocols: by the request class that is sent, and by the (service, command)
 * pair of a received packet. The SDK's own protocols are in from the start; an app adds its own
 * with handleProtocol.
 */
public class ProtocolHub {
    private static ProtocolHub mInstance;

    private final ConcurrentHashMap<Class, Protocol> bySendClass = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<Long, Protocol> byRecCommand = new ConcurrentHashMap<>();

    public ProtocolHub() {
        handleProtocol(LoginProtocol.values);
        handleProtocol(UserProtocol.values);
        handleProtocol(MessageProtocol.values);
        handleProtocol(SessionProtocol.values);
        handleProtocol(GroupProtocol.values);
        handleProtocol(ShopProtocol.values);
        handleProtocol(SysPushProtocol.values);
    }

    public static ProtocolHub getInstance() {
        if (mInstance == null) {
            synchronized (ProtocolHub.class) {
                if (mInstance == null) {
                    mInstance = new ProtocolHub();
                }
            }
        }
        return mInstance;
    }

    /**
     * A protocol with no send class stays out of the send map, and one with no receive class stays
     * out of the receive map. A null array is ignored, but a null element throws.
     */
    public void handleProtocol(Protocol[] protocols) {
        if (protocols == null) {
            return;
        }
        for (Protocol protocol : protocols) {
            if (protocol.getSendClazz() != null) {
                bySendClass.put(protocol.getSendClazz(), protocol);
            }
            if (protocol.getRecClazz() != null) {
                byRecCommand.put(key(protocol.getSid(), protocol.getRecCid()), protocol);
            }
        }
    }

    /**
     * A null class gives null rather than reaching ConcurrentHashMap.get, which rejects null keys.
     */
    public Protocol get(Class requestClass) {
        return requestClass == null ? null : bySendClass.get(requestClass);
    }

    /**
     * Finds a received packet's protocol from its header's service and command ids, or null when
     * none matches.
     */
    public Protocol findInRegedit(int sid, int cid) {
        return byRecCommand.get(key(sid, cid));
    }

    /**
     * The service id fills the high 32 bits and the command id the low 32; the mask stops a
     * negative cid from sign-extending over the sid. Example: sid 2, cid 5 gives
     * 0x0000000200000005.
     */
    private static Long key(int sid, int cid) {
        return ((long) sid << 32) | (cid & 0xffffffffL);
    }
}
