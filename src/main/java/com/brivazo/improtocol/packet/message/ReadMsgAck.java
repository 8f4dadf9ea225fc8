package com.brivazo.improtocol.packet.message;

import com.brivazo.improtocol.base.IMRequest;

/**
 * Tells the server the user read a session up to now.
 */
public class ReadMsgAck {

    public static class Request extends IMRequest {
        private String sessionId;

        public Request(String sessionId) {
            this.sessionId = sessionId;
        }
    }
}
