/*
 * A lazily created singleton that sends network calls through the shared BaseApi. updateImageUrl
 * turns an input stream into a Bitmap, closes the stream and posts the bitmap under the field name
 * "image" to the upload endpoint, with MGImageData as the result type for the callback. request2
 * and requestWithToast build an ApiRequest from a URL, parameters and a result class, and return
 * whatever int BaseApi.request gives back.
 */
package com.brivazo.vwcheaper.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bellano.api.ApiRequest;
import com.bellano.api.BaseApi;
import com.bellano.api.UICallback;
import com.bellano.app.MGApp;
import com.bellano.model.MGBaseData;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.vwcheaper.data.MGImageData;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public class ImageUploadApi2 {
    public static final String UPDATE_IMAGE_URL = "http://www.shop.example/nmapi/util/v1/util/upload_image";
    private static ImageUploadApi2 instance;

    private ImageUploadApi2(Context context) {
        // Never runs; only keeps a reference to BreakPreverified.
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> breakPreverifiedClass = BreakPreverified.class;
            } catch (Throwable th) {
            }
        }
    }

    public static ImageUploadApi2 getInstance() {
        if (instance == null) {
            // Created on the first call; the constructor does not keep the application context it
            // is given.
            instance = new ImageUploadApi2(MGApp.sApp);
        }
        return instance;
    }

    public void updateImageUrl(InputStream inputStream,
                               UICallback<MGImageData> callback) {
        Bitmap bitmap = null;
        // A null stream skips decoding, so postImage is still called, but with a null bitmap.
        if (inputStream != null) {
            // decodeStream yields null when the bytes are not a decodable image; the stream is
            // closed in either case, so callers must not reuse it.
            bitmap = BitmapFactory.decodeStream(inputStream);
            try {
                inputStream.close();
            } catch (IOException e) {
            }
        }
        BaseApi.getInstance().postImage(UPDATE_IMAGE_URL, "image", bitmap, 100,
                MGImageData.class, true, callback);
    }

    public <T extends MGBaseData> int request2(String url, Map<String, String> params,
                                               Class<T> clazz, UICallback<T> callback) {
        // Same as requestWithToast with showToast set to true.
        return requestWithToast(url, params, clazz, true, callback);
    }

    public <T extends MGBaseData> int requestWithToast(String url, Map<String, String> params,
                                                       Class<T> clazz, boolean showToast, UICallback<T> callback) {
        ApiRequest.Builder builder = new ApiRequest.Builder(0);
        // Token expiry handling is turned off for requests built here, and the result class must
        // match the callback's type parameter.
        builder.method(0)
                .url(url)
                .params(params)
                .clazz(clazz)
                .showToast(showToast)
                .handleTokenExpire(false);
        builder.uiCallback(callback);
        ApiRequest request = builder.build();
        return BaseApi.getInstance().request(request);
    }
}
