package com.brivazo.xiaodian.edit.data;

import com.bellano.model.MGBaseData;

/**
 * Answer of saving a shop profile: the id of the shop that was opened or saved.
 */
public class ShopIdData extends MGBaseData {
    private Result result;

    public Result getResult() {
        return result == null ? new Result() : result;
    }

    public static class Result {
        private String shopId;

        public String getShopId() {
            return shopId;
        }
    }
}
