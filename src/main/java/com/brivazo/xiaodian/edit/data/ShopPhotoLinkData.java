package com.brivazo.xiaodian.edit.data;

import com.bellano.model.MGBaseData;

/**
 * Answer of an image upload: the path under which the uploaded picture is served.
 */
public class ShopPhotoLinkData extends MGBaseData {
    private Result result;

    public Result getResult() {
        return result == null ? new Result() : result;
    }

    public static class Result {
        private String path;

        public String getPath() {
            return path;
        }
    }
}
