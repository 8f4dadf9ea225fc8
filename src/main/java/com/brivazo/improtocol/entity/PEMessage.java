package com.brivazo.improtocol.entity;

/**
 * A message on the wire: its server id (0 while sending), session, sender, receiver (the session's
 * target, for a new conversation), types, content, time in seconds and the sender's name.
 */
public class PEMessage extends PEMsgHistory {
    public String sessionId;
    public String toId;

    @Override
    public String toString() {
        return "PEMessage(" + sessionId + "#" + msgId + " from " + fromId + ": " + content + ")";
    }
}
