package com.brivazo.im.nova.entity;

import com.bellano.model.MGBaseData;

/**
 * The answer to a chat picture's upload: where the picture now lives (img from the shop's image
 * server, url from the media server).
 */
public class IMImageData extends MGBaseData {
    private Result result;

    public static class Result {
        private String img;
        private String url;

        public String getImg() {
            return img;
        }

        public String getUrl() {
            return url;
        }
    }

    public Result getResult() {
        if (result == null) {
            result = new Result();
        }
        return result;
    }
}
