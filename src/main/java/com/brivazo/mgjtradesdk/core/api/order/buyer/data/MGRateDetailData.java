/*
 * Response model for the rate page. It holds a seller block (name, avatar, shop name), the service
 * aspects to score, a modou text, and the skus to rate, each with its own goods aspects. getResult
 * and every list getter create their value on first call when absent, so callers can iterate
 * without null checks. The string getters can still return null. The constructor that takes a
 * Result lets a caller build the model directly instead of reading it from a response.
 */
package com.brivazo.mgjtradesdk.core.api.order.buyer.data;

import java.util.ArrayList;
import java.util.List;

import com.bellano.model.MGBaseData;
import com.brivazo.base.data.SkuData;

public class MGRateDetailData extends MGBaseData {
    private Result result;

    public MGRateDetailData() {
    }

    /**
     * Stores the given result as it is. Passing null only defers to the lazy creation in
     * getResult.
     */
    public MGRateDetailData(Result result) {
        this.result = result;
    }

    public Result getResult() {
        if (result == null) {
            result = new Result();
        }
        return result;
    }

    /** A rated sku: the order's sku with the aspects that its rate scores. */
    public static class RateSkuData extends SkuData {
        private List<ServiceKeyName> rateGoods;

        /**
         * Creates the list on first call and returns the live field, so additions stay on this
         * sku.
         */
        public List<ServiceKeyName> getRateGoods() {
            if (rateGoods == null) {
                rateGoods = new ArrayList<ServiceKeyName>();
            }
            return rateGoods;
        }
    }

    public static class Result {
        private String sellerName;
        private String avatar;
        private String shopName;
        private List<ServiceKeyName> rateService;
        private String modouText;
        private List<RateSkuData> skus;

        public List<RateSkuData> getSkus() {
            if (skus == null) {
                skus = new ArrayList<RateSkuData>();
            }
            return skus;
        }

        public String getModouText() {
            return modouText;
        }

        public List<ServiceKeyName> getRateService() {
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

    /**
     * One scored aspect, as a key with its display value. Both are public strings.
     */
    public static class ServiceKeyName {
        public String key;
        public String value;
    }
}
