/*
 * Holds order input: a list of Shops, each with its own list of Skus, plus order-wide address,
 * site and store ids, several tracking strings and public numeric fields. Callers fill it through
 * setters and public fields. Getters replace a null string with "" and a null list with a new
 * list, and they store that replacement. Setters store whatever they are given, including null,
 * and keep the caller's list object itself rather than a copy.
 */
package com.brivazo.mgjtradesdk.core.api.order.buyer.data;

import java.util.ArrayList;
import java.util.List;

public class MGOrderParams {
    private List<MGOrderParams.Shops> shops;
    private String addressId;
    private String refererURL;
    private String ptpRef;
    private String ptpCnt;
    private String ptpURL;
    private String siteProId;
    private String xmStoreId;
    /**
     * orderFrom and modouUse read 0 and channel reads null until set; no getter maps them to a
     * default.
     */
    public int orderFrom;
    public long modouUse;
    public String channel;

    public MGOrderParams() {
    }

    /**
     * A null field, whether never set or set to null through setAddressId, becomes "" here and
     * stays "". For example, setAddressId(null) then getAddressId() returns "", and the field now
     * holds "".
     */
    public String getAddressId() {
        if(this.addressId == null) {
            this.addressId = "";
        }

        return this.addressId;
    }

    /**
     * Storing the new list lets callers build the order with getShops().add(shop) without ever
     * calling setShops.
     */
    public List<MGOrderParams.Shops> getShops() {
        if(this.shops == null) {
            this.shops = new ArrayList();
        }

        return this.shops;
    }

    public String getSiteProId() {
        if(this.siteProId == null) {
            this.siteProId = "";
        }

        return this.siteProId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    /**
     * Keeps the given list itself, so later changes the caller makes to that list show up here.
     * Passing null makes the next getShops call create and store a new empty list.
     */
    public void setShops(List<MGOrderParams.Shops> shops) {
        this.shops = shops;
    }

    public void setSiteProId(String siteProId) {
        this.siteProId = siteProId;
    }

    public String getXmStoreId() {
        if(this.xmStoreId == null) {
            this.xmStoreId = "";
        }

        return this.xmStoreId;
    }

    public void setXmStoreId(String xmStoreId) {
        this.xmStoreId = xmStoreId;
    }

    /**
     * This and the three setters below store their value as given, with no null replacement.
     */
    public void setRefererURL(String refererURL) {
        this.refererURL = refererURL;
    }

    public void setPtpRef(String ptpRef) {
        this.ptpRef = ptpRef;
    }

    public void setPtpCnt(String ptpCnt) {
        this.ptpCnt = ptpCnt;
    }

    public void setPtpURL(String ptpURL) {
        this.ptpURL = ptpURL;
    }

    /**
     * Holds one shop's part of the input. It uses the same stored null-to-default getters as the
     * outer class. Nothing here checks shopProId or deliveryId against any list of choices.
     */
    public static class Shops {
        private String shopProId;
        private String deliveryId;
        private String comment;
        private List<MGOrderParams.Skus> skus;

        public Shops() {
        }

        /**
         * Stores a new list on the first null read, so getSkus().add(sku) adds to this shop.
         */
        public List<MGOrderParams.Skus> getSkus() {
            if(this.skus == null) {
                this.skus = new ArrayList();
            }

            return this.skus;
        }

        public String getShopProId() {
            if(this.shopProId == null) {
                this.shopProId = "";
            }

            return this.shopProId;
        }

        public String getDeliveryId() {
            if(this.deliveryId == null) {
                this.deliveryId = "";
            }

            return this.deliveryId;
        }

        public String getComment() {
            if(this.comment == null) {
                this.comment = "";
            }

            return this.comment;
        }

        /**
         * Keeps the caller's list itself rather than a copy, and null is accepted and replaced on
         * the next getSkus call.
         */
        public void setSkus(List<MGOrderParams.Skus> skus) {
            this.skus = skus;
        }

        public void setShopProId(String shopProId) {
            this.shopProId = shopProId;
        }

        public void setDeliveryId(String deliveryId) {
            this.deliveryId = deliveryId;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }
    }

    /**
     * Holds one SKU line. number is a public int with no range check and reads 0 until set. The
     * three strings read as "" when null, and that "" is stored.
     */
    public static class Skus {
        private String itemProId;
        private String stockId;
        public int number;
        private String ptp;

        public Skus() {
        }

        public String getItemProId() {
            if(this.itemProId == null) {
                this.itemProId = "";
            }

            return this.itemProId;
        }

        public void setItemProId(String itemProId) {
            this.itemProId = itemProId;
        }

        public String getStockId() {
            if(this.stockId == null) {
                this.stockId = "";
            }

            return this.stockId;
        }

        public String getPtp() {
            if(this.ptp == null) {
                this.ptp = "";
            }

            return this.ptp;
        }

        public void setStockId(String stockId) {
            this.stockId = stockId;
        }

        public void setPtp(String ptp) {
            this.ptp = ptp;
        }
    }
}
