package com.brivazo.improtocol.packet.message;

import com.brivazo.improtocol.base.IMResponse;
import com.brivazo.improtocol.entity.PEMessage;

/**
 * A message the server pushes to its receiver.
 */
public class RecvMsgPacket {

    public static class Response extends IMResponse {
        private PEMessage message;

        public PEMessage getOriMessage() {
            return message;
        }
    }
}
