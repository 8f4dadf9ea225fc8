package com.brivazo.base.data;

import java.util.ArrayList;
import java.util.List;

public class SkuData {

    public static class Complaint {
    }

    public static class ImgData {
    }

    public static class Refund {
    }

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
    private String appendComment;
    private String comment;
    private StatusForShow statusForShow;
    private List<ImgData> tags;
    private String ptp;

    public void setStockId(String stockId) {
        this.stockId = stockId;
    }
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
}
