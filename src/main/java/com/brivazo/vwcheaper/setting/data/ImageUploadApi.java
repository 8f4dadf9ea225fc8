/*
 * Gives a single static entry point for posting a Bitmap to a fixed upload endpoint, with the
 * response delivered to a typed callback.
 */
package com.brivazo.vwcheaper.setting.data;

import android.graphics.Bitmap;

import com.bellano.api.BaseApi;
import com.bellano.api.UICallback;
import com.bellano.model.MGBaseData;
import com.brivazo.hotpatch.BreakPreverified;

public class ImageUploadApi {
    /**
     * The fixed target of every upload made through uploadSingleImg, so changing it moves all of
     * them.
     */
    public final static String UPLOAD_IMG_API = "https://media.shop.example/image/put?appKey=YOUR_APP_KEY";

    public ImageUploadApi() {
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> clazz = BreakPreverified.class;
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Passes the bitmap under the form name "image", along with 100 and false unchanged, to the
     * shared BaseApi instance. The clazz argument, for example ImageResult.class, picks the type
     * handed to callback, and the int from postImage is returned as is.
     */
    public static <T extends MGBaseData> int uploadSingleImg(Bitmap bmpFile, Class<T> clazz, UICallback<T> callback) {
        return BaseApi.getInstance().postImage(UPLOAD_IMG_API, "image", bmpFile, 100, clazz, false, callback);
    }
}
