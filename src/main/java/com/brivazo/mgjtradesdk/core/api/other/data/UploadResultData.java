package com.brivazo.mgjtradesdk.core.api.other.data;

import com.bellano.model.MGBaseData;

/**
 * The answer to an image upload: where the image now lives.
 */
public class UploadResultData extends MGBaseData {
    private Result result;

    public Result getResult() {
        if (result == null) {
            result = new Result();
        }
        return result;
    }

    public static class Result {
        public String img;
    }
}
