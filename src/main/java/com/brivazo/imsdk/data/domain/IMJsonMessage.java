package com.brivazo.imsdk.data.domain;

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
