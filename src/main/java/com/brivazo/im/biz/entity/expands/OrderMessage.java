/*
 * Carries an order card with a state, an order id, an image URL, an item title and a price, under
 * type number 1 unless the body's "type" replaces it. parseFromNet reads UTF-8 payload bytes and
 * parseFromDb reads the stored msgContent, using the same keys and steps. Both finish by moving
 * the body's "content" value into msgContent, so after a parse msgContent holds that text instead
 * of the JSON it came from.
 */
package com.brivazo.im.biz.entity.expands;

import android.text.TextUtils;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.improtocol.entity.PEMessage;
import com.brivazo.improtocol.entity.PEMsgHistory;
import com.brivazo.imsdk.data.domain.IMJsonMessage;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 订单message
 * 
 */
public class OrderMessage extends IMJsonMessage {

	int jsonType = 1;

	int state;// 状态
	String orderId;// 订单号
	String imageUrl;// 图片的url
	String title;// 标题
	String nowPrice;// 价钱

    public OrderMessage(IMJsonMessage message) {
        super(message);
    }

    public OrderMessage(PEMessage pem) {
        super(pem);
    }

    public OrderMessage(PEMsgHistory pem, String text) {
        super(pem, text);
    }

    /**
     * Copies every order field, including jsonType; a null source copies nothing.
     */
    public OrderMessage(OrderMessage message){
        super(message);
        // keeps the hotpatch marker class referenced
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
        if (message != null){
            this.setState(message.getState());
            this.setOrderId(message.getOrderId());
            this.setImageUrl(message.getImageUrl());
            this.setTitle(message.getTitle());
            this.setNowPrice(message.getNowPrice());
            this.setJsonType(message.getJsonType());
        }
    }

    @Override
    public void parseFromNet(byte[] payload)
            throws UnsupportedEncodingException, JSONException {
        super.parseFromNet(payload);
        String json = new String(payload, "utf-8");
        if (!TextUtils.isEmpty(json)) {
            JSONObject contentJson = new JSONObject(json);
            // Keys are read with throwing getters in this order, so a missing key stops the parse
            // partway. For example, without "itemName", state, orderId and imageUrl are already
            // set while title, price, type and content are not. On this path the JSONException
            // reaches the caller.
            this.setState(contentJson.getInt("state"));
            // orderId is written only when "orderIdUrl" exists; otherwise it keeps its earlier
            // value, which is null on a fresh message.
            if (contentJson.has("orderIdUrl")) {
                this.setOrderId(contentJson.getString("orderIdUrl"));
            }
            this.setImageUrl(contentJson.getString("imageUrl"));
            this.setTitle(contentJson.getString("itemName"));
            this.setNowPrice(contentJson.getString("itemPrice"));
            this.setJsonType(contentJson.getInt("type"));
            // Replaces msgContent with the "content" text, so the JSON that was just parsed is no
            // longer held there.
            this.setMsgContent(contentJson.getString("content"));
        }
    }

    @Override
    public void parseFromDb() {
        super.parseFromDb();
        if (!TextUtils.isEmpty(msgContent)) {
            try {
                JSONObject contentJson = new JSONObject(msgContent);
                // Performs the same reads as parseFromNet, but a missing key or invalid JSON is
                // printed and swallowed. Any fields the parse had not yet reached stay unchanged.
                this.setState(contentJson.getInt("state"));
                if (contentJson.has("orderIdUrl")) {
                    this.setOrderId(contentJson.getString("orderIdUrl"));
                }
                this.setImageUrl(contentJson.getString("imageUrl"));
                this.setTitle(contentJson.getString("itemName"));
                this.setNowPrice(contentJson.getString("itemPrice"));
                this.setJsonType(contentJson.getInt("type"));
                // As in parseFromNet, msgContent is replaced last, after every read from the JSON
                // it held has finished.
                this.setMsgContent(contentJson.getString("content"));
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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getNowPrice() {
		return nowPrice;
	}

	public void setNowPrice(String nowPrice) {
		this.nowPrice = nowPrice;
	}
}
