/*
 * Models an order-notification chat message whose body is a JSON object with order fields and an
 * optional "firstItem" object. Both parseFromNet, with the raw network bytes, and parseFromDb,
 * with the stored msgContent, feed one private parser, parseJsonToEntity. That parser fills the
 * nested FirstOrderItem and the order strings through the setters. Callers then read the results
 * through the getters. getJsonType reports 12 unless setJsonType changes it.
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

public class OrderSecretaryOrderMessage extends IMJsonMessage {

    private FirstOrderItem firstItem;
    private String mOrderCount;
    private String mOrderId;
    private String mOrderIdLong;
    private String mTime;
    private String mOrderState;
    private String mOrderPrice;
    private String orderStatusEncode;
    private String mOrderUrl;

    /**
     * Returned by getJsonType; the copy constructor does not copy it, so a copy starts at 12
     * again.
     */
    private int jsonType = 12;

    public OrderSecretaryOrderMessage(PEMessage peMessage) {
        super(peMessage);
    }

    public OrderSecretaryOrderMessage(PEMsgHistory peMsgHis, String myId) {
        super(peMsgHis, myId);
    }

    /**
     * Copies field by field after the base copy; firstItem is shared by reference, so changing the
     * item through either message shows in both. With a null other, only super(other) runs.
     */
    public OrderSecretaryOrderMessage(OrderSecretaryOrderMessage other) {
        super(other);
        if (other != null) {
            setFirstItem(other.getFirstItem());
            setmOrderCount(other.getmOrderCount());
            setmOrderId(other.getmOrderId());
            setmOrderIdLong(other.getmOrderIdLong());
            setmTime(other.getmTime());
            setmOrderState(other.getmOrderState());
            setmOrderPrice(other.getmOrderPrice());
            setOrderStatusEncode(other.getOrderStatusEncode());
            setmOrderUrl(other.getmOrderUrl());
        }
    }

    public OrderSecretaryOrderMessage(IMJsonMessage message) {
        super(message);
    }

    public OrderSecretaryOrderMessage(final IMMessageEntity msgEntity) {
        super(msgEntity);
        // Boolean.FALSE unboxes to false, so this try block never runs; its only effect is a
        // reference to the BreakPreverified class inside this constructor.
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    /**
     * Holds the parsed "firstItem" object, mapped as image to mImageUrl, title to mGoodsDesc,
     * price to mGoodsPrice and count to mGoodsCount.
     */
    public static class FirstOrderItem {

        private String mImageUrl;
        private String mGoodsDesc;

        public FirstOrderItem() {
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
        private String mGoodsPrice;
        private int mGoodsCount;

        public String getmGoodsPrice() {
            return mGoodsPrice;
        }

        public void setmGoodsPrice(String mGoodsPrice) {
            this.mGoodsPrice = mGoodsPrice;
        }

        public int getmGoodsCount() {
            return mGoodsCount;
        }

        public void setmGoodsCount(int mGoodsCount) {
            this.mGoodsCount = mGoodsCount;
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
        // The whole byte array, not just an offset into it, is decoded as UTF-8 after the base
        // class has seen it; a JSONException from parsing cannot reach the caller because
        // parseJsonToEntity catches it.
        String content = new String(body, "utf-8");
        parseJsonToEntity(content);
    }

    @Override
    public void parseFromDb() {
        super.parseFromDb();
        // Reads the inherited msgContent only after the base parseFromDb has run.
        parseJsonToEntity(msgContent);
    }

    /**
     * A null or empty content is skipped, so all fields keep their previous values. Otherwise each
     * key is read with getString, which throws when the key is missing, and fields are set in
     * order. For example, if "time" is missing, mOrderId and mOrderIdLong are updated and every
     * field from mTime on keeps its old value.
     */
    private void parseJsonToEntity(String content) {
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                if (jsonObject.has("firstItem")) {
                    // getString on a nested object returns its JSON text, which is parsed again on
                    // the next line.
                    String firstItemStr = jsonObject.getString("firstItem");
                    JSONObject firstItemObj = new JSONObject(firstItemStr);
                    FirstOrderItem item = new FirstOrderItem();
                    item.setmImageUrl(firstItemObj.getString("image"));
                    item.setmGoodsDesc(firstItemObj.getString("title"));
                    item.setmGoodsPrice(firstItemObj.getString("price"));
                    // getInt takes a number or a numeric string. Anything else throws before
                    // setFirstItem runs, so neither the item nor any order field is updated.
                    item.setmGoodsCount(firstItemObj.getInt("count"));
                    setFirstItem(item);
                }

                // The display id "viewOrderId" goes to mOrderId, and "orderId" goes to
                // mOrderIdLong.
                setmOrderId(jsonObject.getString("viewOrderId"));
                setmOrderIdLong(jsonObject.getString("orderId"));
                setmTime(jsonObject.getString("time"));
                setmOrderState(jsonObject.getString("orderStatus"));
                setmOrderPrice(jsonObject.getString("orderPrice"));
                setmOrderCount(jsonObject.getString("itemCount"));
                setmOrderUrl(jsonObject.getString("orderUrl"));
                setOrderStatusEncode(jsonObject.getString("orderStatusEncode"));
            } catch (JSONException e) {
                // The failure is only printed; fields set before the failing key keep their new
                // values.
                e.printStackTrace();
            }
        }
    }

    public String getmOrderCount() {
        return mOrderCount;
    }

    public void setmOrderCount(String mOrderCount) {
        this.mOrderCount = mOrderCount;
    }

    public String getmOrderId() {
        return mOrderId;
    }

    public void setmOrderId(String mOrderId) {
        this.mOrderId = mOrderId;
    }

    public String getmOrderIdLong() {
        return mOrderIdLong;
    }

    public void setmOrderIdLong(String mOrderIdLong) {
        this.mOrderIdLong = mOrderIdLong;
    }

    public String getmTime() {
        return mTime;
    }

    public void setmTime(String mTime) {
        this.mTime = mTime;
    }

    public String getmOrderState() {
        return mOrderState;
    }

    public void setmOrderState(String mOrderState) {
        this.mOrderState = mOrderState;
    }

    public String getmOrderPrice() {
        return mOrderPrice;
    }

    public void setmOrderPrice(String mOrderPrice) {
        this.mOrderPrice = mOrderPrice;
    }

    public String getOrderStatusEncode() {
        return orderStatusEncode;
    }

    public void setOrderStatusEncode(String orderStatusEncode) {
        this.orderStatusEncode = orderStatusEncode;
    }

    public String getmOrderUrl() {
        return mOrderUrl;
    }

    public void setmOrderUrl(String mOrderUrl) {
        this.mOrderUrl = mOrderUrl;
    }

    public FirstOrderItem getFirstItem() {
        return firstItem;
    }

    public void setFirstItem(FirstOrderItem firstItem) {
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
