package com.brivazo.improtocol.entity;

/**
 * A conversation as the server describes it to one of its members.
 */
public class PESession {
    public String sessionId;
    public String targetId;
    public int contactType;
    public int lastMsgId;
    public String lastMsg;
    public int lastMsgType;
    public String lastSenderName;
    public int unReadCnt;
    public long updateTime;
    /** The member's settings: 1 do not disturb, 2 on top, 4 the other side forbidden. */
    public int sessionState;
}
