/*
 * Pages through one session's stored messages from a starting message id. The request names the
 * session, the anchor id, the page size and the direction, and the answer is the list of messages
 * found.
 */
package com.brivazo.improtocol.packet.message;

import com.brivazo.improtocol.base.IMRequest;
import com.brivazo.improtocol.base.IMResponse;
import com.brivazo.improtocol.entity.PEMsgHistory;

import java.util.ArrayList;

/**
 * A session's messages: up to count before msgId (direction 1) or after it (direction 2).
 */
public class HistoryPacket {

    public static class Request extends IMRequest {
        private String sessionId;
        private int msgId;
        private int count;
        private int direction;

        public Request(String sessionId, int msgId, int count, int direction) {
            this.sessionId = sessionId;
            this.msgId = msgId;
            this.count = count;
            this.direction = direction;
        }
    }

    public static class Response extends IMResponse {
        /**
         * Starts as an empty list, so a response that carries no messages still gives the caller a
         * list it can walk rather than null.
         */
        private ArrayList<PEMsgHistory> msgList = new ArrayList<PEMsgHistory>();

        public ArrayList<PEMsgHistory> getMsgList() {
            return msgList;
        }
    }
}
