/*
 * Sends one GET to the image-rate address with no parameters. Both result handlers do nothing, so
 * neither success nor failure reaches the caller.
 */
package com.brivazo.mgjtradesdk.core.api.other.api;

import com.bellano.model.MGBaseData;
import com.brivazo.base.api.extendable.ExtendableCallback;
import com.brivazo.base.api.extendable.ExtendableRequest;

/**
 * Tells the server that a rate with images was submitted; the answer is not used.
 */
public class RateStatisticsApi {

    private static final String IMAGE_RATE_URL = "https://www.shop-api.example/nmapi/rate/v3/rate/imageRateSubmitted";

    private RateStatisticsApi() {
    }

    public static void notifyImageRateSubmitted() {
        // Both callbacks are empty, so a failed report is neither retried nor shown, and the
        // caller gets no return value to check.
        ExtendableRequest.get(IMAGE_RATE_URL, null, true, new ExtendableCallback<Object>() {
            @Override
            public void onSuccess(MGBaseData data, Object result) {
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }
}
