package com.brivazo.base.data;

import java.util.ArrayList;
import java.util.List;

import com.bellano.model.MGBaseData;

public class MGCartListData extends MGBaseData {
    private Result result;

    public Result getResult() {
        if (result == null) {
            result = new Result();
        }
        return result;
    }

    public static class MGCartItemData {
        private List<SkuData> skus;

        public List<SkuData> getSkus() {
            if (skus == null) {
                skus = new ArrayList<SkuData>();
            }
            return skus;
        }

        public void setSkus(List<SkuData> skus) {
            this.skus = skus;
        }

        private String shopId;
        private String shopName;

        public void setShopId(String shopId) {
            this.shopId = shopId;
        }

        public void setShopName(String shopName) {
            this.shopName = shopName;
        }
    }

    public static class Result {
    }
}
