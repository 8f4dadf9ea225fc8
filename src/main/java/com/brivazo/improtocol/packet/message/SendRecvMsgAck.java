package com.brivazo.improtocol.packet.message;

import com.brivazo.improtocol.base.IMRequest;
import com.brivazo.improtocol.entity.PEMessage;

/**
 * Tells the server a pushed message arrived (it is then no longer kept for this user).
 */
public class SendRecvMsgAck {

    public static class Request extends IMRequest {
        private String sessionId;
        private int msgId;

        public Request(PEMessage message) {
            this.sessionId = message.sessionId;
            this.msgId = message.msgId;
        }
    }
}
