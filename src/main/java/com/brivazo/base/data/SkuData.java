/*
 * Holds one SKU as the cart, orders and coudan requests use it. It carries stock and item ids,
 * display texts and prices, shop fields, refund and complaint status, and style and size choices.
 * Most fields are public and written directly. getStyle, getSize and getCurrency return "" for
 * null, getTags and getStatusForShow create and keep an empty value, and the other getters return
 * the field as is. CoudanReqParams reads itemInfoId, stockId and number from it.
 */
package com.brivazo.base.data;

import java.util.ArrayList;
import java.util.List;

public class SkuData {

    /**
     * A complaint on this SKU's order: its status number, description and link.
     */
    public static class Complaint {
        public int status;
        private String desc;
        private String url;

        public String getDesc() {
            return desc;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * A tag picture with its width and height.
     */
    public static class ImgData {
        public String img;
        public int w;
        public int h;

        public String getImg() {
            return img;
        }
    }

    /**
     * A refund on this SKU's order: its status number and description.
     */
    public static class Refund {
        public int status;
        private String desc;

        public String getDesc() {
            return desc;
        }
    }

    /**
     * The order-status texts shown for a SKU in an order.
     */
    public static class StatusForShow {
        public int creditOrderStatus;
        public String refundOrderStatus;
        public String complaintOrderStatus;

        public String getRefundOrderStatus() {
            return refundOrderStatus;
        }

        public String getComplaintOrderStatus() {
            return complaintOrderStatus;
        }
    }
    /**
     * comment and appendComment have getters but no setters in this class.
     */
    private String appendComment;
    private String comment;
    private StatusForShow statusForShow;
    private Refund refund;
    private Complaint complaint;

    public Refund getRefund() {
        return refund;
    }

    public Complaint getComplaint() {
        return complaint;
    }
    /**
     * Null until getTags is first called or data fills it.
     */
    public List<ImgData> tags;
    private String ptp;

    /**
     * Writes the public stockId field declared further down.
     */
    public void setStockId(String stockId) {
        this.stockId = stockId;
    }
    /**
     * The count, sent as each coudan item's number.
     */
    public int number;

    public void setPtp(String ptp) {
        this.ptp = ptp;
    }

    public String getStockId() {
        return stockId;
    }

    public String getPtp() {
        return ptp;
    }
    public String itemInfoId;
    public String img;
    public String title;
    public String skuDesc;
    public int price;
    public int nowprice;
    public String shopName;
    public String shopId;
    public String shopUrl;
    public boolean isJump;

    public void setStatusForShow(SkuData.StatusForShow statusForShow) {
        this.statusForShow = statusForShow;
    }

    public String getShopName() {
        return shopName;
    }

    public String getShopId() {
        return shopId;
    }
    public String stockId;
    public String subOrderId;

    public String getItemInfoId() {
        return itemInfoId;
    }

    public String getShopUrl() {
        return shopUrl;
    }
    public int type;
    public String logo;

    public List<ImgData> getTags() {
        // Created and stored on first read, so adds through the returned list stay in tags.
        if (tags == null) {
            tags = new ArrayList();
        }
        return tags;
    }
    public boolean lock;

    public String getImg() {
        return img;
    }

    public String getTitle() {
        return title;
    }

    public String getSkuDesc() {
        return skuDesc;
    }

    public StatusForShow getStatusForShow() {
        // none sent or set: no refund or complaint to show (the sku views read it unchecked)
        if (statusForShow == null) {
            // Stored, so later reads and changes go to the same object.
            statusForShow = new StatusForShow();
        }
        return statusForShow;
    }

    public String getSubOrderId() {
        return subOrderId;
    }

    public String getComment() {
        return comment;
    }

    public String getAppendComment() {
        return appendComment;
    }

    public int stock;
    private String style;
    private String size;
    private String styleKey;
    private String sizeKey;
    public String currency;
    private String lockInfo;
    private String proId;

    /**
     * Null becomes "", so callers can compare or join it without a null check; the field itself
     * stays null.
     */
    public String getStyle() {
        return style == null ? "" : style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getSize() {
        // Same null-to-empty rule as getStyle.
        return size == null ? "" : size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    /**
     * styleKey and sizeKey get no null replacement, unlike style and size.
     */
    public void setStyleKey(String styleKey) {
        this.styleKey = styleKey;
    }

    public void setSizeKey(String sizeKey) {
        this.sizeKey = sizeKey;
    }

    public String getCurrency() {
        // Same null-to-empty rule as getStyle.
        return currency == null ? "" : currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setLockInfo(String lockInfo) {
        this.lockInfo = lockInfo;
    }

    /**
     * May return null.
     */
    public String getLockInfo() {
        return lockInfo;
    }

    public String getStyleKey() {
        return styleKey;
    }

    public String getSizeKey() {
        return sizeKey;
    }

    /** 1: the count can't change; 0: it may only go down, to the stock. */
    public int lockType;
    /** The goods' own picture while it is in an event. */
    public String eventItemIco;
    /**
     * Read through isItemInEvent(); this class has no setter for it.
     */
    private boolean isItemInEvent;
    private String preEventImg;
    private String preEventTxt;
    /** The goods' page. */
    private String clientUrl;

    public boolean isItemInEvent() {
        return isItemInEvent;
    }

    public String getEventItemIco() {
        return eventItemIco;
    }

    public String getPreEventImg() {
        return preEventImg;
    }

    public String getPreEventTxt() {
        return preEventTxt;
    }

    public String getClientUrl() {
        return clientUrl;
    }

    public String getProId() {
        return proId;
    }

    public void setProId(String proId) {
        this.proId = proId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setItemInfoId(String itemInfoId) {
        this.itemInfoId = itemInfoId;
    }

    public void setSubOrderId(String subOrderId) {
        this.subOrderId = subOrderId;
    }
}
