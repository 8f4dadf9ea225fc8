package com.brivazo.imsdk.data.domain;

import com.brivazo.imsdk.data.entity.IMMessageEntity;
import com.brivazo.imsdk.data.factory.MessageEntityFatory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Several messages stored as one row (displayType 4); its content is the JSON array of the parts
 * (content, msgType, displayType), each part keeping a negative id of its own.
 */
public class IMMixMessage extends IMMessageEntity {
    private List<IMMessageEntity> msgList = new ArrayList<IMMessageEntity>();

    public IMMixMessage() {
        displayType = 4;
    }

    public void parseContent() throws JSONException {
        msgList = new ArrayList<IMMessageEntity>();
        JSONArray parts = new JSONArray(msgContent);
        for (int i = 0; i < parts.length(); i++) {
            JSONObject part = parts.getJSONObject(i);
            IMMessageEntity raw = new IMMessageEntity(-(long) (i + 1), msgId, fromId, sessionId,
                    part.optString("content"), (byte) part.optInt("msgType"), part.optInt("displayType", 1),
                    pushName, renderType, status, createTime);
            msgList.add(MessageEntityFatory.getInstance().formatRealMessage(raw));
        }
    }

    public List<IMMessageEntity> getMsgList() {
        return msgList;
    }

    /** Takes the parts and writes them back into the content. */
    public void setMsgList(List<IMMessageEntity> msgList) {
        this.msgList = msgList;
        JSONArray parts = new JSONArray();
        try {
            for (IMMessageEntity msg : msgList) {
                JSONObject part = new JSONObject();
                part.put("content", msg.getMsgContent());
                part.put("msgType", msg.getMsgType());
                part.put("displayType", msg.getDisplayType());
                parts.put(part);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        msgContent = parts.toString();
    }
}
