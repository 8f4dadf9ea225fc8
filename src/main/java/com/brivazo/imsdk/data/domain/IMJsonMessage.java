package com.brivazo.imsdk.data.domain;

import com.brivazo.improtocol.entity.PEMessage;
import com.brivazo.improtocol.entity.PEMsgHistory;
import com.brivazo.imsdk.data.entity.IMMessageEntity;

import org.json.JSONObject;

/**
 * A business message (goods, group card, evaluation ...): JSON content whose "type" says which.
 */
public class IMJsonMessage extends IMMessageEntity {
    private int jsonType;

    public IMJsonMessage() {
        displayType = 5;
    }

    /** A card pushed by the server. */
    public IMJsonMessage(PEMessage pem) {
        this(pem, pem.sessionId);
    }

    /** A card of a conversation's history. */
    public IMJsonMessage(PEMsgHistory pem, String sessionId) {
        this();
        msgId = pem.msgId;
        fromId = pem.fromId;
        this.sessionId = sessionId;
        msgContent = pem.content == null ? "" : pem.content;
        msgType = (byte) pem.msgType;
        createTime = pem.createTime;
        pushName = pem.pushName;
        status = 3;
        renderType = (byte) 0;
    }

    /** The card a stored or built message holds. */
    public IMJsonMessage(IMMessageEntity message) {
        this();
        if (message != null) {
            copyFrom(message);
            displayType = 5;
            if (message instanceof IMJsonMessage) {
                jsonType = ((IMJsonMessage) message).jsonType;
            }
        }
    }

    @Override
    public void parseFromDb() {
        parseContent();
    }

    public void parseContent() {
        try {
            jsonType = new JSONObject(msgContent).optInt("type");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getJsonType() {
        return jsonType;
    }

    public void setJsonType(int jsonType) {
        this.jsonType = jsonType;
    }
}
