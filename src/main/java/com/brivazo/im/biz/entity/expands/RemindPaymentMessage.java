/*
 * Models a payment-reminder chat message built either from a generic IMJsonMessage or by copying
 * another reminder. parseFromNet and parseFromDb parse the same JSON keys into an optional
 * FirstRemindPaymentItem and order strings such as trade type, ids, time, status, price and URL.
 * They use optString and optInt, so a missing key gives "" or 0 rather than stopping the parse.
 * getJsonType is inherited from IMJsonMessage here, and jsonType starts at 14.
 */
package com.brivazo.im.biz.entity.expands;

import android.text.TextUtils;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.imsdk.data.domain.IMJsonMessage;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class RemindPaymentMessage extends IMJsonMessage {

    private FirstRemindPaymentItem firstItem;
    private String mTradeType;
    private String mItemCount;
    private String mViewOrderId;
    private String mOrderIdLong;
    private String mTime;
    private String orderStatus;
    private String orderPrice;
    private String orderStatusEncode;
    private String orderUrl;

    /**
     * Package-private and not copied by the copy constructor.
     */
    int jsonType = 14;

    public RemindPaymentMessage(IMJsonMessage message) {
        super(message);
    }

    @SuppressWarnings("CopyConstructorMissesField")
    public RemindPaymentMessage(RemindPaymentMessage other) {
        super(other);
        // The guarded block never executes; it only refers to the BreakPreverified class from this
        // constructor.
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }

        if (null != other) {
            setFirstItem(other.getFirstItem());
            setmTradeType(other.getmTradeType());
            setmItemCount(other.getmItemCount());
            setmViewOrderId(other.getmViewOrderId());
            setmOrderIdLong(other.getmOrderIdLong());
            setmTime(other.getmTime());
            setOrderStatus(other.getOrderStatus());
            setOrderPrice(other.getOrderPrice());
            setOrderStatusEncode(other.getOrderStatusEncode());
            setOrderUrl(other.getOrderUrl());
        }
    }

    /**
     * Fed from the "firstItem" keys "image", "title", "price" and "count". Through optString and
     * optInt, a missing key becomes "" or 0 instead of null or an exception.
     */
    public static class FirstRemindPaymentItem {

        private String mImageUrl;
        private String mGoodsTitle;
        private String mGoodsPrice;
        private int mGoodsCount;

        public FirstRemindPaymentItem() {
            super();
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> c = BreakPreverified.class;
                } catch (Throwable e) {}
            }
        }

        public String getImageUrl() {
            return mImageUrl;
        }

        public void setImageUrl(String imageUrl) {
            mImageUrl = imageUrl;
        }

        public String getGoodsTitle() {
            return mGoodsTitle;
        }

        public void setGoodsTitle(String goodsTitle) {
            mGoodsTitle = goodsTitle;
        }

        public String getGoodsPrice() {
            return mGoodsPrice;
        }

        public void setGoodsPrice(String goodsPrice) {
            mGoodsPrice = goodsPrice;
        }

        public int getmGoodsCount() {
            return mGoodsCount;
        }

        public void setGoodsCount(int goodsCount) {
            mGoodsCount = goodsCount;
        }
    }

    public FirstRemindPaymentItem getFirstItem() {
        return firstItem;
    }

    public void setFirstItem(FirstRemindPaymentItem firstItem) {
        this.firstItem = firstItem;
    }

    public String getmTradeType() {
        return mTradeType;
    }

    public void setmTradeType(String mTradeType) {
        this.mTradeType = mTradeType;
    }

    public String getmItemCount() {
        return mItemCount;
    }

    public void setmItemCount(String mItemCount) {
        this.mItemCount = mItemCount;
    }

    public String getmViewOrderId() {
        return mViewOrderId;
    }

    public void setmViewOrderId(String mViewOrderId) {
        this.mViewOrderId = mViewOrderId;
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

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(String orderPrice) {
        this.orderPrice = orderPrice;
    }

    public String getOrderStatusEncode() {
        return orderStatusEncode;
    }

    public void setOrderStatusEncode(String orderStatusEncode) {
        this.orderStatusEncode = orderStatusEncode;
    }

    public String getOrderUrl() {
        return orderUrl;
    }

    public void setOrderUrl(String orderUrl) {
        this.orderUrl = orderUrl;
    }

    @Override
    public void parseFromNet(byte[] bytes) throws UnsupportedEncodingException, JSONException {
        super.parseFromNet(bytes);
        // Decoded as UTF-8 after the base class has handled the same bytes.
        String content = new String(bytes, "utf-8");
        if (!TextUtils.isEmpty(content)) {
            try {
                // Only malformed JSON, here or in the nested item, throws JSONException; it is
                // caught and printed. Missing keys overwrite the fields with "" because optString
                // returns an empty string.
                JSONObject jsonObject = new JSONObject(content);
                if ( jsonObject.has("firstItem") ) {
                    // optString on a nested object returns its JSON text, which is then parsed
                    // again. If "firstItem" holds a value that is not an object, this parse throws
                    // and none of the order fields below are set.
                    String firstItemStr = jsonObject.optString("firstItem");
                    JSONObject firstItemObj = new JSONObject(firstItemStr);
                    FirstRemindPaymentItem item = new FirstRemindPaymentItem();
                    item.setImageUrl(firstItemObj.optString("image"));
                    item.setGoodsTitle(firstItemObj.optString("title"));
                    item.setGoodsPrice(firstItemObj.optString("price"));
                    item.setGoodsCount(firstItemObj.optInt("count"));
                    setFirstItem(item);
                }
                // tradeType is read only by this message type among the ones here.
                setmTradeType(jsonObject.optString("tradeType"));
                setmItemCount(jsonObject.optString("itemCount"));
                setmViewOrderId(jsonObject.optString("viewOrderId"));
                setmOrderIdLong(jsonObject.optString("orderId"));
                setmTime(jsonObject.optString("time"));
                setOrderStatus(jsonObject.optString("orderStatus"));
                setOrderPrice(jsonObject.optString("orderPrice"));
                setOrderStatusEncode(jsonObject.optString("orderStatusEncode"));
                setOrderUrl(jsonObject.optString("orderUrl"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void parseFromDb() {
        super.parseFromDb();

        // Repeats the parseFromNet mapping on the stored msgContent, except for orderUrl, which is
        // handled by the two checks below.
        if (!TextUtils.isEmpty(msgContent)) {
            try {
                JSONObject jsonObject = new JSONObject(msgContent);
                if ( jsonObject.has("firstItem") ) {
                    String firstItemStr = jsonObject.optString("firstItem");
                    JSONObject firstItemObj = new JSONObject(firstItemStr);
                    FirstRemindPaymentItem item = new FirstRemindPaymentItem();
                    item.setImageUrl(firstItemObj.optString("image"));
                    item.setGoodsTitle(firstItemObj.optString("title"));
                    item.setGoodsPrice(firstItemObj.optString("price"));
                    item.setGoodsCount(firstItemObj.optInt("count"));
                    setFirstItem(item);
                }
                setmTradeType(jsonObject.optString("tradeType"));
                setmItemCount(jsonObject.optString("itemCount"));
                setmViewOrderId(jsonObject.optString("viewOrderId"));
                setmOrderIdLong(jsonObject.optString("orderId"));
                setmTime(jsonObject.optString("time"));
                setOrderStatus(jsonObject.optString("orderStatus"));
                setOrderPrice(jsonObject.optString("orderPrice"));
                setOrderStatusEncode(jsonObject.optString("orderStatusEncode"));
                // The URL is set from two key spellings in turn. If both are present, plain
                // "orderUrl" wins because it is applied second; if neither is present, orderUrl
                // keeps its previous value, unlike parseFromNet, which sets it to "".
                if (jsonObject.has("“orderUrl”")) {
                    setOrderUrl(jsonObject.optString("“orderUrl”"));
                }
                if (jsonObject.has("orderUrl")) {
                    setOrderUrl(jsonObject.optString("orderUrl"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
