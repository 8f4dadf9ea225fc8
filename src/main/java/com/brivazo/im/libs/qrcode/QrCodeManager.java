/*
 * Turns a URL string into a QR code image by passing it to QrCodeHelper.generateQrCode. The
 * resulting Bitmap goes either straight into an ImageView or to a caller-supplied QrCallback. Both
 * entry points reject a null or empty URL up front: they log it and return without starting
 * generation, so the target is left untouched and no callback fires.
 */
package com.brivazo.im.libs.qrcode;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.im.log.IMLogger;
import com.brivazo.mgshare.QrCodeHelper;

public class QrCodeManager {
    private static final String TAG = "QRCodeManager";
    public QrCodeManager(){
        // never runs; only references BreakPreverified
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    /**
     * Only the onSuccess path touches the view, so the ImageView keeps whatever it showed before
     * unless a bitmap arrives.
     */
    public static void showQrCode(String url, final ImageView imageView){
        if (TextUtils.isEmpty(url)) {
            IMLogger.debug(TAG, "##QRCodeManager## getQrCodeBitmap url is null");
            return;
        }

        QrCodeHelper.generateQrCode(url, new QrCodeHelper.QrCodeCallback() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> c = BreakPreverified.class;
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onSuccess(Bitmap bitmap) {
                // A null view is accepted, but the generated bitmap is then simply dropped.
                if(imageView != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        });
    }

    /**
     * Follows the same flow as showQrCode, but hands the bitmap to the callback so the caller
     * decides where it goes.
     */
    public static void loadQrCode(String url, final QrCallback callback){
        if (TextUtils.isEmpty(url)) {
            IMLogger.debug(TAG, "##QRCodeManager## getQrCodeBitmap url is null");
            return;
        }

        QrCodeHelper.generateQrCode(url, new QrCodeHelper.QrCodeCallback() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> c = BreakPreverified.class;
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onSuccess(Bitmap bitmap) {
                // With a null callback the code is still generated, and the result is discarded.
                if(callback != null) {
                    callback.onBitmapLoaded(bitmap);
                }
            }
        });
    }

    public interface QrCallback {
        void onBitmapLoaded(Bitmap bitmap);
    }
}
