/*
 * Represents a new-listing message with a shop name, three image URLs and a timestamp. parseFromDb
 * and parseFromNet both pass their JSON text, either the stored msgContent or the UTF-8 decoded
 * payload, to one shared parser. Both sources therefore read the same keys and react the same way
 * to bad input. The body's "type" replaces the starting type number 4.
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

/**
 * 新品上架的Message
 * 
 * 
 */
public class NewGoodsMessage extends IMJsonMessage {

	int jsonType = 4;

	/**
	 * Set from the body's "timestamp" as a long; this class applies no unit to it.
	 */
	long time;
	/** 商家名字 */
	String shopName;

	String imageUrl1;

	String imageUrl2;

	String imageUrl3;

    public NewGoodsMessage() {
        // keeps the hotpatch marker class referenced
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    /**
     * Copies all six fields; a null source skips the copying.
     */
    public NewGoodsMessage(NewGoodsMessage message){
        super(message);
        if (message != null){
            this.setShopName(message.getShopName());
            this.setImageUrl1(message.getImageUrl1());
            this.setImageUrl2(message.getImageUrl2());
            this.setImageUrl3(message.getImageUrl3());
            this.setTime(message.getTime());
            this.setJsonType(message.getJsonType());
        }
    }

    public NewGoodsMessage(PEMessage pem) {
        super(pem);
    }

    public NewGoodsMessage(PEMsgHistory pem, String text) {
        super(pem, text);
    }

    public NewGoodsMessage(IMMessageEntity message) {
        super(message);
    }

    public NewGoodsMessage(IMJsonMessage message) {
        super(message);
    }

    @Override
    public void parseFromDb() {
        super.parseFromDb();
        parseJsonToEntity(msgContent);
    }

    @Override
    public void parseFromNet(byte[] payload)
            throws UnsupportedEncodingException, JSONException {
        super.parseFromNet(payload);
        // JSON problems are handled inside parseJsonToEntity, so this method only throws what
        // super.parseFromNet or the UTF-8 decoding throws.
        parseJsonToEntity(new String(payload, "utf-8"));
    }

    /**
     * Each key is read with a throwing getter and assigned in order, so a body missing one key
     * stops at that key. For example, with "imageUrl2" absent, type, shopName and imageUrl1 are
     * updated while imageUrl2, imageUrl3 and time keep their old values. The exception is printed,
     * not rethrown, and null or empty text changes nothing.
     */
    private void parseJsonToEntity(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject contentJson = new JSONObject(json);
                this.setJsonType(contentJson.getInt("type"));
                this.setShopName(contentJson.getString("shopName"));
                this.setImageUrl1(contentJson.getString("imageUrl1"));
                this.setImageUrl2(contentJson.getString("imageUrl2"));
                this.setImageUrl3(contentJson.getString("imageUrl3"));
                this.setTime(contentJson.getLong("timestamp"));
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

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getImageUrl1() {
		return imageUrl1;
	}

	public void setImageUrl1(String imageUrl1) {
		this.imageUrl1 = imageUrl1;
	}

	public String getImageUrl2() {
		return imageUrl2;
	}

	public void setImageUrl2(String imageUrl2) {
		this.imageUrl2 = imageUrl2;
	}

	public String getImageUrl3() {
		return imageUrl3;
	}

	public void setImageUrl3(String imageUrl3) {
		this.imageUrl3 = imageUrl3;
	}

}
