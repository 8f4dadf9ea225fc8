/*
 * Carries a product card through chat as a message with a JSON body. A message is built from a
 * MyReleaseLikeItem, copied from another GoodsMessage, or built by a base constructor and then
 * filled by parseFromNet (UTF-8 payload bytes) or parseFromDb (the inherited msgContent text).
 * Both parse methods read the keys that buildGoodsMessage writes, so parsing that JSON with
 * parseFromNet restores id, title, prices, picture, desc, objectType and isLike. The two paths
 * differ: the network path sets jsonType from "type" and supplies a default desc, while the stored
 * path passes "type" to setDisplayType and never touches isLike.
 */
package com.brivazo.im.biz.entity.expands;

import android.content.Context;
import android.text.TextUtils;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.im.IMManager;
import com.brivazo.im.nova.entity.MyReleaseLikeItem;
import com.brivazo.improtocol.entity.PEMessage;
import com.brivazo.improtocol.entity.PEMsgHistory;
import com.brivazo.imsdk.data.domain.Highlight;
import com.brivazo.imsdk.data.domain.IMJsonMessage;
import com.brivazo.imsdk.data.entity.IMMessageEntity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 商品的message
 * 
 */
public class GoodsMessage extends IMJsonMessage {

	/** 类型 */
	int jsonType = 7;

	/** 商品的id */
	private String goodsID;
	/** 商品标题 */
	private String title = "";
	/** 商品图片Url */
	private String imgUrl = "";
	/** 商品现价 */
	private String nowPrice = "";
	/** 商品原价 */
	private String oldPrice = "";
	/** 描述 */
	private String desc = "";
    /** 店铺id */
    private String shopID;
    /** 商品类型 */
    private int objectType;
    /** 高亮信息 */
    private ArrayList<Highlight> hightlights;
    /** 是否已收藏 */
    private boolean isLike;


	/**
	 * The item's description becomes the title and its price becomes nowPrice. oldPrice and desc
	 * keep their empty-string defaults and jsonType stays 7 until a parse or a setter changes
	 * them.
	 */
	public GoodsMessage(MyReleaseLikeItem item){
		setGoodsID(item.getObjectId());
		setTitle(item.getDesc());
		setImgUrl(item.getImage());
		setObjectType(item.getObjectType());
		setNowPrice(item.getPrice());
	}

    public GoodsMessage(PEMessage pem) {
        super(pem);
    }

    public GoodsMessage(PEMsgHistory pem, String text) {
        super(pem, text);
    }

    public GoodsMessage(IMMessageEntity message) {
        super(message);
    }

    public GoodsMessage(IMJsonMessage message) {
        super(message);
    }

    public GoodsMessage(){
        // keeps the hotpatch marker class referenced
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    /**
     * The highlight list is shared by reference, so a change made through either message shows in
     * both. shopID and isLike are not copied and stay null and false. A null source skips all
     * copying in this constructor.
     */
    public GoodsMessage(GoodsMessage message){
        super(message);
        if (message != null){
            this.setJsonType(message.getJsonType());
            this.setGoodsID(message.getGoodsID());
            this.setTitle(message.getTitle());
            this.setImgUrl(message.getImgUrl());
            this.setNowPrice(message.getNowPrice());
            this.setOldPrice(message.getOldPrice());
            this.setDesc(message.getDesc());
            this.setObjectType(message.getObjectType());
            this.setHightlights(message.getHightlights());
        }
    }

    public boolean isLike() {
        return isLike;
    }

    public void setIsLike(boolean isLike) {
        this.isLike = isLike;
    }

    @Override
    public void parseFromDb() {
        // super.parseFromDb runs first, and the goods fields below are then read from msgContent.
        super.parseFromDb();
        if (!TextUtils.isEmpty(msgContent)) {
            try {
                // A missing key gives "" through optString and 0 through optInt, so a stored body
                // without "price" clears nowPrice to "". If the text is not valid JSON this
                // constructor throws, the exception is only printed, and every goods field keeps
                // its earlier value.
                JSONObject contentJson = new JSONObject(msgContent);
                this.setGoodsID(contentJson.optString("id"));
                this.setTitle(contentJson.optString("title"));
                this.setNowPrice(contentJson.optString("price"));
                this.setOldPrice(contentJson.optString("originprice"));
                this.setImgUrl(contentJson.optString("picurl"));
                // Here "type" goes to the display type, not to jsonType as it does in
                // parseFromNet.
                this.setDisplayType(contentJson.optInt("type"));
                this.setDesc(contentJson.has("desc") ? contentJson
                        .optString("desc") : "");
                // An absent objectType becomes 1, the same default parseFromNet uses.
                this.setObjectType(contentJson.has("objectType") ? contentJson
						.optInt("objectType") : 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void parseFromNet(byte[] payload)
            throws UnsupportedEncodingException, JSONException {
        // Unlike parseFromDb, this method does not catch JSON errors; they reach the caller.
        super.parseFromNet(payload);
        String json = new String(payload, "utf-8");
        if (!TextUtils.isEmpty(json)) {
            JSONObject contentJson = new JSONObject(json);
            // With no "type" key, optInt returns 0, so jsonType becomes 0 rather than the default
            // 7.
            this.setJsonType(contentJson.optInt("type"));
            this.setGoodsID(contentJson.optString("id"));
            this.setTitle(contentJson.optString("title"));
            // The price and picture keys overwrite only when present. Values set beforehand, for
            // example by the MyReleaseLikeItem constructor, therefore survive a payload that lacks
            // them.
            if (contentJson.has("originprice")){
                this.setOldPrice(contentJson.optString("originprice"));
            }
            if (contentJson.has("price")){
                this.setNowPrice(contentJson.optString("price"));
            }
            if (contentJson.has("picurl")){
                this.setImgUrl(contentJson.optString("picurl"));
            }
            // Without a "desc" key a default text is used: the app string resource with this id
            // when IMManager has a Context, otherwise the fixed literal below.
            if(contentJson.has("desc")){
                this.setDesc(contentJson.optString("desc"));
            }else {
                Context context = IMManager.getInstance().getContext();
                if (context != null){
                    this.setDesc(context.getString(2131230792));
                }else {
                    this.setDesc("我正在看...");

                }
            }
			if (contentJson.has("objectType")) {
				this.setObjectType(contentJson.optInt("objectType"));
			}else{
				this.setObjectType(1);
			}
            // isLike is read only on this path; parseFromDb never sets it.
            if (contentJson.has("isLike")){
                this.setIsLike(contentJson.optBoolean("isLike"));
            }
        }
    }

    /**
     * Writes the keys that both parse methods read, with "type" always 7 whatever jsonType holds.
     * org.json's put removes a key whose value is null, so a null goodsID leaves "id" out and
     * parseFromDb would then read "" for it. Returns "" if building the JSON throws.
     */
    public String buildGoodsMessage(){
        String contentString = "";
        try {
            JSONObject content = new JSONObject();
            content.put("desc",getDesc());
            content.put("type",7);
            content.put("id",getGoodsID());
            content.put("title",getTitle());
            content.put("originprice", getOldPrice());
            content.put("price",getNowPrice());
            content.put("picurl",getImgUrl());
            content.put("objectType", getObjectType());
            content.put("isLike",isLike());
            contentString = content.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return contentString;

    }

    @Override
    public String toString() {
        // shopID does not appear in this text.
        return "GoodsMessage{" +
                "jsonType=" + jsonType +
                ", goodsID='" + goodsID + '\'' +
                ", title='" + title + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", nowPrice='" + nowPrice + '\'' +
                ", oldPrice='" + oldPrice + '\'' +
                ", desc='" + desc + '\'' +
                ", objectType=" + objectType +
                ", hightlights=" + hightlights +
                ", isLike=" + isLike +
                '}';
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getGoodsID() {
        return goodsID;
    }

    public void setGoodsID(String goodsID) {
        this.goodsID = goodsID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getNowPrice() {
        return nowPrice;
    }

    public void setNowPrice(String nowPrice) {
        this.nowPrice = nowPrice;
    }

    public String getOldPrice() {
        return oldPrice;
    }

    public void setOldPrice(String oldPrice) {
        this.oldPrice = oldPrice;
    }

	@Override
	public int getJsonType() {
		return jsonType;
	}

	@Override
    public void setJsonType(int jsonType) {
        this.jsonType = jsonType;
    }

	public int getObjectType() {
		return objectType;
	}

	public void setObjectType(int objectType) {
		this.objectType = objectType;
	}

	public ArrayList<Highlight> getHightlights() {
		return hightlights;
	}

	public void setHightlights(ArrayList<Highlight> hightlights) {
		this.hightlights = hightlights;
	}

    public String getShopID() {
        return shopID;
    }

    public void setShopID(String shopID) {
        this.shopID = shopID;
    }
}
