package com.brivazo.hdp.plugins4mgj.image.data;

import com.bellano.model.MGBaseData;

/**
 * The image server's answer to an upload: the stored path and its address.
 */
public class ImageResult extends MGBaseData {
    private Result result;

    public Result getResult() {
        if (result == null) {
            result = new Result();
        }
        return result;
    }

    public static class Result {
        public String path;
        public String url;
    }
}
