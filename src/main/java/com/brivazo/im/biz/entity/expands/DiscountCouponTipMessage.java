/*
 * Reads the sender id and the tip text from the message's JSON body in parseFromDb, after the base
 * class's own parse.
 */
package com.brivazo.im.biz.entity.expands;

import android.text.TextUtils;

import com.brivazo.imsdk.data.domain.IMJsonMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The line a chat shows when a coupon was got: who sent the coupon and the tip's text.
 */
public class DiscountCouponTipMessage extends IMJsonMessage {
    private String senderId;
    private String tipContent;

    public DiscountCouponTipMessage(IMJsonMessage message) {
        super(message);
    }

    @Override
    public void parseFromDb() {
        super.parseFromDb();
        // With an empty body both fields stay null.
        if (!TextUtils.isEmpty(msgContent)) {
            try {
                // Malformed JSON throws here before any field is set and is only printed. A
                // missing key gives an empty string, so {"content":"hi"} yields senderId "" and
                // tipContent "hi".
                JSONObject json = new JSONObject(msgContent);
                senderId = json.optString("senderId");
                tipContent = json.optString("content");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public String getSenderId() {
        return senderId;
    }

    public String getTipContent() {
        return tipContent;
    }
}
