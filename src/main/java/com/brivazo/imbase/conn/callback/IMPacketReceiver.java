package com.brivazo.imbase.conn.callback;

import com.brivazo.improtocol.Protocol;
import com.brivazo.improtocol.base.IMResponse;

/**
 * Receives the packets that the server pushes for the protocols it is registered for.
 */
public interface IMPacketReceiver {
    void onObtain(Protocol protocol, IMResponse imResponse);
}
