/*
 * Response wrapper holding what a share needs: title, content text, target URL and image URL.
 * getResult creates an empty Result when the response had none, so the getters then return null
 * instead of the call throwing.
 */
package com.brivazo.mgjtradesdk.core.api.order.buyer.data;

import com.bellano.model.MGBaseData;

public class MGTradeShareData extends MGBaseData {
    private Result result;

    public Result getResult() {
        if (result == null) {
            result = new Result();
        }
        return result;
    }

    public static class Result {
        private String content;
        private String title;
        private String url;
        private String imageUrl;

        public String getImageUrl() {
            return imageUrl;
        }

        public String getUrl() {
            return url;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}
