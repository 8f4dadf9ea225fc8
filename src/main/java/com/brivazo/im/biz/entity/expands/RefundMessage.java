/*
 * Models a refund chat message whose JSON body gives an int state, display content, an image URL,
 * a numeric type and an optional "orderIdUrl". parseFromNet and parseFromDb run the same key
 * mapping. The network path lets a JSONException reach the caller, while the database path catches
 * and prints it. Parsing replaces msgContent with the inner "content" text and jsonType with the
 * payload's "type".
 */
package com.brivazo.im.biz.entity.expands;

import android.text.TextUtils;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.improtocol.entity.PEMessage;
import com.brivazo.improtocol.entity.PEMsgHistory;
import com.brivazo.imsdk.data.domain.IMJsonMessage;
import com.brivazo.imsdk.data.entity.IMMessageEntity;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class RefundMessage extends IMJsonMessage {

    /**
     * Starts at 2 but is overwritten by the "type" key on every successful parse, and the copy
     * constructor copies it.
     */
    int jsonType = 2;

    public RefundMessage(PEMessage peMessage) {
        super(peMessage);
    }

    public RefundMessage(PEMsgHistory peMsgHis, String myId) {
        super(peMsgHis, myId);
    }

    /**
     * Copies state, orderId, imageUrl and jsonType after the base copy; a null other skips them.
     */
    public RefundMessage(RefundMessage other) {
        super(other);
        if (other != null) {
            setState(other.getState());
            setOrderId(other.getOrderId());
            setImageUrl(other.getImageUrl());
            setJsonType(other.getJsonType());
        }
    }

    public RefundMessage(IMJsonMessage message) {
        super(message);
    }

    public RefundMessage(final IMMessageEntity msgEntity) {
        super(msgEntity);
        // The block is guarded by a value that is always false, so it never runs.
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    /**
     * These three fields are package-private and set only through the setters below or by parsing.
     */
    String orderId;

    int state;

    String imageUrl;

    @Override
    public void parseFromNet(byte[] bytes) throws UnsupportedEncodingException, JSONException {
        super.parseFromNet(bytes);
        String content = new String(bytes, "utf-8");
        if (!TextUtils.isEmpty(content)) {
            // Unlike parseFromDb, nothing is caught here: a malformed body or a missing "state",
            // "content", "imageUrl" or "type" key throws to the caller, after the earlier setters
            // in this list have already run.
            JSONObject jsonObject = new JSONObject(content);
            setState(jsonObject.getInt("state"));
            // Replaces the inherited msgContent with the inner "content" value, so msgContent no
            // longer holds the raw JSON after this line.
            setMsgContent(jsonObject.getString("content"));
            setImageUrl(jsonObject.getString("imageUrl"));
            setJsonType(jsonObject.getInt("type"));
            // Only when the key is present is orderId changed; otherwise it keeps its previous
            // value.
            if (jsonObject.has("orderIdUrl")) {
                setOrderId(jsonObject.getString("orderIdUrl"));
            }
        }
    }

    @Override
    public void parseFromDb() {
        super.parseFromDb();
        if (!TextUtils.isEmpty(msgContent)) {
            try {
                // The same mapping as parseFromNet, but a failure is printed and swallowed,
                // leaving earlier fields updated. For example, if "imageUrl" is missing, state and
                // msgContent change while imageUrl, jsonType and orderId do not.
                JSONObject jsonObject = new JSONObject(msgContent);
                setState(jsonObject.getInt("state"));
                // This overwrites msgContent, the very text being parsed, with the inner
                // "content".
                setMsgContent(jsonObject.getString("content"));
                setImageUrl(jsonObject.getString("imageUrl"));
                setJsonType(jsonObject.getInt("type"));
                if (jsonObject.has("orderIdUrl")) {
                    setOrderId(jsonObject.getString("orderIdUrl"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getJsonType() {
        return jsonType;
    }

    @Override
    public void setJsonType(int jsonType) {
        this.jsonType = jsonType;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
