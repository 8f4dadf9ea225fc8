/*
 * Reads the coupon fields from the message's JSON body after the base class has run its own parse;
 * the getters only return what that parse stored.
 */
package com.brivazo.im.biz.entity.expands;

import android.text.TextUtils;

import com.brivazo.imsdk.data.domain.IMJsonMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A shop's coupon sent in a chat: its id, title, how many are left and how long it holds.
 */
public class DiscountCouponMessage extends IMJsonMessage {
    private String couponId;
    private String couponTitle;
    private int couponCount;
    private String couponPeriod;

    public DiscountCouponMessage(IMJsonMessage message) {
        super(message);
    }

    @Override
    public void parseFromDb() {
        super.parseFromDb();
        // An empty body leaves every field at its default: null for the strings and 0 for the
        // count.
        if (!TextUtils.isEmpty(msgContent)) {
            try {
                // Only this constructor can throw here, so bad JSON sets none of the fields. A
                // missing key gives "" or 0: for example, {"couponId":"c1","count":3} yields
                // couponId "c1", couponTitle "" and couponCount 3.
                JSONObject json = new JSONObject(msgContent);
                couponId = json.optString("couponId");
                couponTitle = json.optString("title");
                couponCount = json.optInt("count");
                couponPeriod = json.optString("period");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public String getCouponId() {
        return couponId;
    }

    public String getCouponTitle() {
        return couponTitle;
    }

    public int getCouponCount() {
        return couponCount;
    }

    public String getCouponPeriod() {
        return couponPeriod;
    }
}
