package com.brivazo.xiaodian.edit.data;

import com.bellano.model.MGBaseData;

/**
 * Answer of an image upload: the path that is saved and the url that shows the picture.
 */
public class ShopPhotoLinkData extends MGBaseData {
    private Result result;

    public Result getResult() {
        return result == null ? new Result() : result;
    }

    public static class Result {
        private String path;
        private String img;

        public String getPath() {
            return path;
        }

        public String getImg() {
            return img;
        }
    }
}
