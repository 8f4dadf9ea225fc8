/*
 * Unpacks a rights card's JSON body in parseFromDb and then rewrites the message itself: its JSON
 * type comes from the body's "type" (0 if absent), and its content becomes the body's inner text.
 */
package com.brivazo.im.biz.entity.expands;

import android.text.TextUtils;

import com.brivazo.imsdk.data.domain.IMJsonMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A card of an order's after-sale rights case: its state, the order, its picture and the text to
 * show (the body's "content").
 */
public class RightsMessage extends IMJsonMessage {
    private String orderId;
    private int state;
    private String imageUrl;

    public RightsMessage(IMJsonMessage message) {
        super(message);
    }

    @Override
    public void parseFromDb() {
        super.parseFromDb();
        if (!TextUtils.isEmpty(msgContent)) {
            try {
                JSONObject json = new JSONObject(msgContent);
                state = json.optInt("state");
                // Keeps the current orderId, which is null on a first parse, when "orderIdUrl" is
                // absent.
                orderId = json.optString("orderIdUrl", orderId);
                imageUrl = json.optString("imageUrl");
                setJsonType(json.optInt("type"));
                // After this the message content is no longer the card's JSON, so a second
                // parseFromDb would read the inner text instead.
                setMsgContent(json.optString("content"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public String getOrderId() {
        return orderId;
    }

    public int getState() {
        return state;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
