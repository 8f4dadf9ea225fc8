/*
 * Models an image response whose nested Result carries a url and a path. The result field is
 * private and is reached only through getResult.
 */
package com.brivazo.vwcheaper.setting.data;

import com.bellano.model.MGBaseData;
import com.brivazo.hotpatch.BreakPreverified;

public class ImageResult extends MGBaseData {
    private Result result;

    public ImageResult() {
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> clazz = BreakPreverified.class;
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Creates an empty Result on the first call when none is set, so callers never get null back.
     * The url and path in that Result may still be null.
     */
    public Result getResult() {
        if (result == null) {
            result = new Result();
        }
        return result;
    }

    public static class Result {
        // 外网可访问的url
        public String url;
        // 图片的绝对路径
        public String path;

        public Result() {
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> clazz = BreakPreverified.class;
                } catch (Throwable ignored) {
                }
            }
        }
    }
}
