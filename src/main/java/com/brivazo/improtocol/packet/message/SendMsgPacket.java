package com.brivazo.improtocol.packet.message;

import com.brivazo.improtocol.base.IMRequest;
import com.brivazo.improtocol.base.IMResponse;
import com.brivazo.improtocol.entity.PEMessage;

/**
 * Sending a message; the answer gives its server id and the result (0 delivered, 1 held back).
 */
public class SendMsgPacket {

    public static class Request extends IMRequest {
        private PEMessage message;

        public Request(PEMessage message) {
            this.message = message;
        }
    }

    public static class Response extends IMResponse {
        private int result;
        private int msgId;

        public int getResult() {
            return result;
        }

        public int getMsgId() {
            return msgId;
        }
    }
}
