/*
 * Holds one conversation row with its preview data and the user's settings. The three settings
 * share the sessionState int as separate bits; the is- methods read them and the set- methods
 * change them through setState, which touches only its own bit. getLastMsgOverViewText turns
 * lastMsgType and lastMsg into the one line the conversation list shows.
 */
package com.brivazo.imsdk.data.entity;

import java.io.Serializable;

/**
 * A conversation (the SessionInfo table): its id, the contact it is with (targetId, type, role),
 * its last message, unread count, update time (seconds) and state: the user's settings as bits
 * (do not disturb, on top, the other side forbidden).
 */
public class SessionInfo implements Serializable {
    /**
     * The three values are distinct powers of two, so any combination fits in sessionState: 7
     * means all three are set.
     */
    public static final int STATE_DND = 1;
    public static final int STATE_TOP = 2;
    public static final int STATE_FORBIDDEN = 4;

    /**
     * A nullable row key, separate from the sessionId string that names the conversation.
     */
    private Long id;
    private String sessionId;
    private int version;
    private String targetId;
    private int contactType;
    private int contactRole;
    private int lastMsgId;
    private String lastMsg;
    private int lastMsgType;
    private int lastMsgSendState;
    private String lastSenderName;
    private int unReadCnt;
    private long updateTime;
    private int sessionState;

    public SessionInfo() {
    }

    /**
     * Takes every field, including the raw sessionState bits, so a row's settings arrive without
     * going through the bit setters.
     */
    public SessionInfo(Long id, String sessionId, int version, String targetId, int contactType,
                       int contactRole, int lastMsgId, String lastMsg, int lastMsgType,
                       int lastMsgSendState, String lastSenderName, int unReadCnt, long updateTime,
                       int sessionState) {
        this.id = id;
        this.sessionId = sessionId;
        this.version = version;
        this.targetId = targetId;
        this.contactType = contactType;
        this.contactRole = contactRole;
        this.lastMsgId = lastMsgId;
        this.lastMsg = lastMsg;
        this.lastMsgType = lastMsgType;
        this.lastMsgSendState = lastMsgSendState;
        this.lastSenderName = lastSenderName;
        this.unReadCnt = unReadCnt;
        this.updateTime = updateTime;
        this.sessionState = sessionState;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public int getContactType() {
        return contactType;
    }

    public void setContactType(int contactType) {
        this.contactType = contactType;
    }

    public int getContactRole() {
        return contactRole;
    }

    public void setContactRole(int contactRole) {
        this.contactRole = contactRole;
    }

    public int getLastMsgId() {
        return lastMsgId;
    }

    public void setLastMsgId(int lastMsgId) {
        this.lastMsgId = lastMsgId;
    }

    public String getLastMsg() {
        return lastMsg;
    }

    public void setLastMsg(String lastMsg) {
        this.lastMsg = lastMsg;
    }

    public int getLastMsgType() {
        return lastMsgType;
    }

    public void setLastMsgType(int lastMsgType) {
        this.lastMsgType = lastMsgType;
    }

    public int getLastMsgSendState() {
        return lastMsgSendState;
    }

    public void setLastMsgSendState(int lastMsgSendState) {
        this.lastMsgSendState = lastMsgSendState;
    }

    public String getLastSenderName() {
        return lastSenderName;
    }

    public void setLastSenderName(String lastSenderName) {
        this.lastSenderName = lastSenderName;
    }

    public int getUnReadCnt() {
        return unReadCnt;
    }

    public void setUnReadCnt(int unReadCnt) {
        this.unReadCnt = unReadCnt;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getSessionState() {
        return sessionState;
    }

    public void setSessionState(int sessionState) {
        this.sessionState = sessionState;
    }

    /**
     * True when the DND bit is set, whatever the other bits are: sessionState 5 (DND and
     * forbidden) gives true.
     */
    public boolean isDND() {
        return (sessionState & STATE_DND) != 0;
    }

    public void setIsDND(boolean dnd) {
        setState(STATE_DND, dnd);
    }

    public boolean isTop() {
        return (sessionState & STATE_TOP) != 0;
    }

    public void setTop(boolean top) {
        setState(STATE_TOP, top);
    }

    public boolean isForbidden() {
        return (sessionState & STATE_FORBIDDEN) != 0;
    }

    public void setForbidden(boolean forbidden) {
        setState(STATE_FORBIDDEN, forbidden);
    }

    /**
     * Sets or clears one bit and keeps the others. With sessionState 3 (DND and top),
     * setTop(false) gives 3 & ~2 = 1, and setForbidden(true) then gives 1 | 4 = 5. Setting a bit
     * that is already set changes nothing.
     */
    private void setState(int bit, boolean on) {
        sessionState = on ? sessionState | bit : sessionState & ~bit;
    }

    /**
     * The last message as the conversation list previews it: a text as it is, other kinds by
     * their name (voice, card, sticker).
     */
    public String getLastMsgOverViewText() {
        // Types 2 and 18 get the same label. Any type not listed falls through to the text itself,
        // including 0 for a session never given a last message type.
        switch (lastMsgType) {
            case 2:
            case 18:
                return "[语音]";
            case 3:
                return "[卡片]";
            case 4:
                return "[表情]";
            default:
                // A null lastMsg gives "", so callers can show the result without a null check.
                return lastMsg == null ? "" : lastMsg;
        }
    }
}
