package com.brivazo.improtocol.entity;

/**
 * A message as the history answer carries it (its session is the one asked for).
 */
public class PEMsgHistory {
    public int msgId;
    public String fromId;
    public int msgType;
    public int displayType;
    public String content;
    public long createTime;
    public String pushName;

    @Override
    public String toString() {
        return "PEMsgHistory(" + msgId + " from " + fromId + ": " + content + ")";
    }
}
