package com.brivazo.improtocol.packet.login;

import com.brivazo.improtocol.base.IMRequest;
import com.brivazo.improtocol.base.IMResponse;

/**
 * The heartbeat that keeps the connection alive, and the server's echo of it.
 */
public class IMHeartbeatPacket {

    public static class Request extends IMRequest {
        private long time = System.currentTimeMillis();
    }

    public static class Response extends IMResponse {
        private long time;
    }
}
