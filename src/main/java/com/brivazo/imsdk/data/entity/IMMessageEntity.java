package com.brivazo.imsdk.data.entity;

import com.brivazo.imbase.conn.IMConnApi;

import org.json.JSONException;

import java.io.UnsupportedEncodingException;

/**
 * A chat message as it is stored (the Message table): the server's msgId (negative while not yet
 * accepted), sender, session, content, types, sender's name, status (1 sending, 2 failed, 3 sent
 * or received, 4 sent but held back) and its time in seconds.
 */
public class IMMessageEntity extends IMBaseMessage {
    protected Long id;
    protected int msgId;
    protected String fromId;
    protected String sessionId;
    protected String msgContent;
    protected byte msgType;
    protected String pushName;
    protected Byte renderType;
    protected int status;
    protected long createTime;

    public IMMessageEntity() {
    }

    public IMMessageEntity(Long id, int msgId, String fromId, String sessionId, String msgContent,
                           byte msgType, int displayType, String pushName, Byte renderType,
                           int status, long createTime) {
        this.id = id;
        this.msgId = msgId;
        this.fromId = fromId;
        this.sessionId = sessionId;
        this.msgContent = msgContent;
        this.msgType = msgType;
        this.displayType = displayType;
        this.pushName = pushName;
        this.renderType = renderType;
        this.status = status;
        this.createTime = createTime;
    }

    /** Copies the stored fields of another message (a subclass takes over a raw row). */
    public void copyFrom(IMMessageEntity other) {
        this.id = other.id;
        this.msgId = other.msgId;
        this.fromId = other.fromId;
        this.sessionId = other.sessionId;
        this.msgContent = other.msgContent;
        this.msgType = other.msgType;
        this.displayType = other.displayType;
        this.pushName = other.pushName;
        this.renderType = other.renderType;
        this.status = other.status;
        this.createTime = other.createTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getMsgId() {
        return msgId;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public byte getMsgType() {
        return msgType;
    }

    public void setMsgType(byte msgType) {
        this.msgType = msgType;
    }

    public String getPushName() {
        return pushName;
    }

    public void setPushName(String pushName) {
        this.pushName = pushName;
    }

    public Byte getRenderType() {
        return renderType;
    }

    public void setRenderType(Byte renderType) {
        this.renderType = renderType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /** Reads the stored content into the fields of the message's kind (each kind its own). */
    public void parseFromDb() {
    }

    /** Takes the content as it came over the network (UTF-8); a kind then reads its fields. */
    public void parseFromNet(byte[] payload) throws UnsupportedEncodingException, JSONException {
        msgContent = new String(payload, "utf-8");
    }

    /** Sent by the given user. */
    public boolean isSend(String userId) {
        return fromId != null && fromId.equals(userId);
    }

    /** Sent by the logged-in user. */
    public boolean isMineMessage() {
        return fromId != null && fromId.equals(IMConnApi.getInstance().getLoginUserId());
    }

    @Override
    public String toString() {
        return "IMMessageEntity(" + sessionId + "#" + msgId + " from " + fromId + ", type " + msgType
                + "/" + displayType + ", status " + status + ": " + msgContent + ")";
    }
}
