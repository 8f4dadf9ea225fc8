package com.brivazo.mgjtradesdk.core.api.order.buyer.data;

import java.util.ArrayList;
import java.util.List;

import com.bellano.model.MGBaseData;

public class MGRateDetailData extends MGBaseData {
    private Result result;

    public MGRateDetailData() {
    }

    public MGRateDetailData(Result result) {
        this.result = result;
    }

    public Result getResult() {
        if (result == null) {
            result = new Result();
        }
        return result;
    }

    public static class RateSkuData {
        private List rateGoods;
        private String itemInfoId;
        private String subOrderId;

        public String getSubOrderId() {
            return subOrderId;
        }

        public String getItemInfoId() {
            return itemInfoId;
        }
        public int type;

        public List getRateGoods() {
            if (rateGoods == null) {
                rateGoods = new ArrayList();
            }
            return rateGoods;
        }
    }

    public static class Result {
        private String sellerName;
        private String avatar;
        private String shopName;
        private List rateService;
        private String modouText;
        private List skus;

        public List getSkus() {
            if (skus == null) {
                skus = new ArrayList();
            }
            return skus;
        }

        public String getModouText() {
            return modouText;
        }

        public List getRateService() {
            if (rateService == null) {
                rateService = new ArrayList();
            }
            return rateService;
        }

        public String getShopName() {
            return shopName;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getSellerName() {
            return sellerName;
        }
    }

    public static class ServiceKeyName {
        public String key;
        public String value;
    }
}
