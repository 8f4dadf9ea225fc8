/*
 * Models a refund-notification chat message whose JSON body carries refund fields and an optional
 * "firstItem" holding an image and a title. parseFromNet decodes the network bytes as UTF-8, and
 * parseFromDb uses the stored msgContent. Both hand the text to parseJsonToEntity, which fills the
 * fields through the setters for the getters to return. getJsonType reports 13 unless setJsonType
 * changes it.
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

public class OrderSecretaryRefundMessage extends IMJsonMessage {

    private FirstRefundItem firstItem;
    private String mRefundId;
    private String mRefundIdLong;
    private String mTime;
    private String refundStatus;
    private String refundPrice;
    private String refundStatusEncode;
    private String refundUrl;

    /**
     * Not copied by the copy constructor, so a copy reports 13 until setJsonType is called.
     */
    private int jsonType = 13;

    public OrderSecretaryRefundMessage(PEMessage peMessage) {
        super(peMessage);
    }

    public OrderSecretaryRefundMessage(PEMsgHistory peMsgHis, String myId) {
        super(peMsgHis, myId);
    }

    /**
     * firstItem is shared by reference with the source message rather than duplicated; a null
     * other leaves every field null.
     */
    public OrderSecretaryRefundMessage(OrderSecretaryRefundMessage other) {
        super(other);
        if (other != null) {
            setFirstItem(other.getFirstItem());
            setmRefundId(other.getmRefundId());
            setmRefundIdLong(other.getmRefundIdLong());
            setmTime(other.getmTime());
            setRefundStatus(other.getRefundStatus());
            setRefundPrice(other.getRefundPrice());
            setRefundStatusEncode(other.getRefundStatusEncode());
            setRefundUrl(other.getRefundUrl());
        }
    }

    public OrderSecretaryRefundMessage(IMJsonMessage message) {
        super(message);
    }

    public OrderSecretaryRefundMessage(final IMMessageEntity msgEntity) {
        super(msgEntity);
        // The condition unboxes to false, so only the class reference to BreakPreverified remains
        // and nothing executes.
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    /**
     * Only image and title are kept for a refund item, read from the "image" and "title" keys.
     */
    public static class FirstRefundItem {

        private String mImageUrl;
        private String mGoodsDesc;

        public FirstRefundItem() {
            super();
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> c = BreakPreverified.class;
                } catch (Throwable e) {}
            }
        }

        public String getmImageUrl() {
            return mImageUrl;
        }

        public void setmImageUrl(String mImageUrl) {
            this.mImageUrl = mImageUrl;
        }

        public String getmGoodsDesc() {
            return mGoodsDesc;
        }

        public void setmGoodsDesc(String mGoodsDesc) {
            this.mGoodsDesc = mGoodsDesc;
        }
    }

    @Override
    public void parseFromNet(byte[] bytes) throws UnsupportedEncodingException, JSONException {
        super.parseFromNet(bytes);
        byte[] body = bytes;
        // Decoding happens after super.parseFromNet, over the full array; parse errors are caught
        // inside parseJsonToEntity.
        String content = new String(body, "utf-8");
        parseJsonToEntity(content);
    }

    @Override
    public void parseFromDb() {
        super.parseFromDb();
        // msgContent is the inherited field, read after the base parseFromDb.
        parseJsonToEntity(msgContent);
    }

    /**
     * Uses the same scheme as the order message: empty input changes nothing, and getString throws
     * on the first missing key. So if "time" is absent, the refund ids and refundPrice are updated
     * but mTime, refundStatus, refundStatusEncode and refundUrl keep their old values.
     */
    private void parseJsonToEntity(String content) {
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                if (jsonObject.has("firstItem")) {
                    // The nested object comes back as JSON text and is parsed into its own
                    // JSONObject.
                    String firstItemStr = jsonObject.getString("firstItem");
                    JSONObject firstItemObj = new JSONObject(firstItemStr);
                    FirstRefundItem item = new FirstRefundItem();
                    item.setmImageUrl(firstItemObj.getString("image"));
                    item.setmGoodsDesc(firstItemObj.getString("title"));
                    setFirstItem(item);
                }

                // "viewRefundId" fills mRefundId, while "refundId" fills mRefundIdLong.
                setmRefundId(jsonObject.getString("viewRefundId"));
                setmRefundIdLong(jsonObject.getString("refundId"));
                setRefundPrice(jsonObject.getString("refundPrice"));
                setmTime(jsonObject.getString("time"));
                setRefundStatus(jsonObject.getString("refundStatus"));
                setRefundStatusEncode(jsonObject.getString("refundStatusEncode"));
                setRefundUrl(jsonObject.getString("refundUrl"));
            } catch (JSONException e) {
                // The exception is printed and swallowed, so callers cannot tell a partial parse
                // from a full one.
                e.printStackTrace();
            }
        }
    }

    public String getmRefundId() {
        return mRefundId;
    }

    public void setmRefundId(String mRefundId) {
        this.mRefundId = mRefundId;
    }

    public String getmRefundIdLong() {
        return mRefundIdLong;
    }

    public void setmRefundIdLong(String mRefundIdLong) {
        this.mRefundIdLong = mRefundIdLong;
    }

    public String getmTime() {
        return mTime;
    }

    public void setmTime(String mTime) {
        this.mTime = mTime;
    }

    public String getRefundStatus() {
        return refundStatus;
    }

    public void setRefundStatus(String refundStatus) {
        this.refundStatus = refundStatus;
    }

    public String getRefundPrice() {
        return refundPrice;
    }

    public void setRefundPrice(String refundPrice) {
        this.refundPrice = refundPrice;
    }

    public String getRefundStatusEncode() {
        return refundStatusEncode;
    }

    public void setRefundStatusEncode(String refundStatusEncode) {
        this.refundStatusEncode = refundStatusEncode;
    }

    public String getRefundUrl() {
        return refundUrl;
    }

    public void setRefundUrl(String refundUrl) {
        this.refundUrl = refundUrl;
    }

    public FirstRefundItem getFirstItem() {
        return firstItem;
    }

    public void setFirstItem(FirstRefundItem firstItem) {
        this.firstItem = firstItem;
    }

    @Override
    public int getJsonType() {
        return jsonType;
    }

    @Override
    public void setJsonType(int jsonType) {
        this.jsonType = jsonType;
    }
}
