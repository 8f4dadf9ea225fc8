/*
 * Response wrapper holding a single URL. getResult is not lazily filled, so check it for null
 * before calling getUrl.
 */
package com.brivazo.mgjtradesdk.core.api.order.buyer.data;

import com.bellano.model.MGBaseData;

public class PreInitData extends MGBaseData {
    private Result result;

    public Result getResult() {
        return result;
    }

    /** Where a refund or complaint starts. */
    public static class Result {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
