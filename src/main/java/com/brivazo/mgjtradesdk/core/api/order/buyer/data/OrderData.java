/*
 * Serializable model of one buyer order, holding delivery text, ids, status and rating flags,
 * pre-sale and WePay details, time values, an SKU list, a price, tag images and coupon extra text.
 * Nested value classes group prices, WePay amounts, key-value pairs and images. Each getter for a
 * reference field creates an empty string, list or object the first time it finds null and stores
 * it. Reading therefore mutates the order, and later calls return that same instance.
 */
package com.brivazo.mgjtradesdk.core.api.order.buyer.data;

import com.brivazo.base.data.SkuData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderData implements Serializable {
    /**
     * An explicit serialVersionUID keeps Java serialization from computing one from the class
     * shape, so compatible field changes still let previously serialized orders be read.
     */
    private static final long serialVersionUID = -6229290289954400584L;
    /**
     * 物流信息
     */
    private String delivery;

    /**
     * 物流公司弱接入
     */
    public int disDelivery;
    /**
     * 订单编号
     */
    private String orderId;

    /**
     * 支付ID
     */
    @SuppressWarnings("unused")
    private String payOrderId;

    /**
     * 原始订单号
     */
    @SuppressWarnings("unused")
    private String originOrderId;

    /**
     * 数量
     */
    public int number;
    /**
     * 订单状态
     */
    public int status;
    /**
     * 是否需要评价
     */
    public boolean canRate;

    public boolean canAppend;

    public boolean anyInRefund;

    /**定金预售部分预期*/
    public PreSale preSale;

    /**
     * 是否惠支付
     */
    public boolean isWePay;

    /**
     * 是否海淘
     */
    public boolean isHaigou;

    /**
     * 惠支付信息
     */
    @SuppressWarnings("unused")
    private WePay wePay;

    /**
     * 下单时间
     */
    public int createTime;

    /**
     * 订单剩余时长
     */
    public int delayTime;

    /**
     * A key and value pair whose getters each turn a missing entry into a stored empty string.
     */
    public static class InfoKeyValueData implements Serializable {
        private static final long serialVersionUID = 597392053839951963L;
        @SuppressWarnings("unused")
        private String key;
        private String value;

        public String getKey() {
            if (null == key) {
                key = "";
            }

            return key;
        }

        public String getValue() {
            if (null == value) {
                value = "";
            }

            return value;
        }
    }

    /**
     * A non-static inner class, so each Image keeps a reference to its enclosing OrderData and can
     * only be created through one.
     */
    public class Image implements Serializable {
        @SuppressWarnings("unused")
        private String img;
        @SuppressWarnings("unused")
        public int w;
        @SuppressWarnings("unused")
        public int h;

        public Image() {
        }

        public String getImg() {
            if (null == img) {
                img = "";
            }

            return img;
        }
    }

    private List<SkuData> skus;

    /**
     * Both prices stay as strings, and nothing here parses them; a missing price reads as an empty
     * string, never null.
     */
    public static class PriceData implements Serializable {
        private String oldPrice;
        private String finalPrice;

        public String getFinalPrice() {
            if (null == finalPrice) {
                finalPrice = "";
            }

            return finalPrice;
        }

        public String getOldPrice() {
            if (null == oldPrice) {
                oldPrice = "";
            }

            return oldPrice;
        }
    }

    private PriceData price;

    /**
     * All three amounts are strings; each getter stores an empty string in place of null, so
     * repeated calls agree.
     */
    public static class WePay implements Serializable {
        @SuppressWarnings("unused")
        private String wePayPaidAmount;
        @SuppressWarnings("unused")
        private String wePayUnPaidAmount;
        @SuppressWarnings("unused")
        private String wePayAmount;

        public String getWePayAmount() {
            if (null == wePayAmount) {
                wePayAmount = "";
            }

            return wePayAmount;
        }

        public String getWePayPaidAmount() {
            if (null == wePayPaidAmount) {
                wePayPaidAmount = "";
            }

            return wePayPaidAmount;
        }

        public String getWePayUnPaidAmount() {
            if (null == wePayUnPaidAmount) {
                wePayUnPaidAmount = "";
            }

            return wePayUnPaidAmount;
        }
    }

    public boolean hasMultiShops;

    /**
     * 订单便签
     */
    private List<Image> tags;


    private String couponExtra;

    public String getDelivery() {
        if (null == delivery) {
            delivery = "";
        }

        return delivery;
    }

    /**
     * Returns the public int field directly, which is 0 when it was never assigned.
     */
    public int getDisDelivery() {
        return disDelivery;
    }
    public String getOrderId() {
        if (null == orderId) {
            orderId = "";
        }

        return orderId;
    }

    public String getPayOrderId() {
        if (payOrderId == null) {
            payOrderId = "";
        }
        return payOrderId;
    }

    public String getOriginOrderId() {
        if (originOrderId == null) {
            originOrderId = "";
        }
        return originOrderId;
    }

    /**
     * Returns the live list, so adding to or clearing it changes this order's SKUs.
     */
    public List<SkuData> getSkus() {
        if (null == skus) {
            skus = new ArrayList<SkuData>();
        }

        return skus;
    }

    /**
     * Creates and stores an empty WePay whenever none is present, regardless of isWePay. A
     * non-null result therefore does not show that the order uses WePay, so check isWePay first.
     */
    public WePay getWePay() {
        if(wePay == null) {
            wePay = new WePay();
        }

        return wePay;
    }

    /**
     * Returns the live tag list, which is empty rather than null when no tags were set.
     */
    public List<Image> getTags() {
        if (null == tags) {
            tags = new ArrayList<Image>();
        }

        return tags;
    }

    /**
     * For an order without price data this yields a PriceData whose two getters both return empty
     * strings.
     */
    public PriceData getPrice() {
        if (null == price) {
            price = new PriceData();
        }

        return price;
    }


    public String getCouponExtra() {
        if (null == couponExtra) {
            couponExtra = "";
        }

        return couponExtra;
    }

}
