package com.brivazo.imsdk.data.entity;

/**
 * A pass-through message the server pushes to a conversation: no chat message, but JSON whose
 * "action" the app acts on (a rating asked for, a forbidden tip ...).
 */
public class P2PEntity {
    private String sessionId;
    private String fromId;
    private String msgContent;

    public P2PEntity(String sessionId, String fromId, String msgContent) {
        this.sessionId = sessionId;
        this.fromId = fromId;
        this.msgContent = msgContent;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getFromId() {
        return fromId;
    }

    public String getMsgContent() {
        return msgContent;
    }

    @Override
    public String toString() {
        return "P2PEntity(" + sessionId + " from " + fromId + ": " + msgContent + ")";
    }
}
