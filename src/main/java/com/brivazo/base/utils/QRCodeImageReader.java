package com.brivazo.base.utils;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * Reads the QR code in a picture (zxing) off the main thread and hands its text back on the main
 * thread: null when the picture holds none.
 */
public class QRCodeImageReader {
    public interface ReaderCallback {
        void onResult(String result);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void readAsync(final Bitmap bitmap, final String url, final ReaderCallback callback) {
        if (bitmap == null || bitmap.isRecycled() || callback == null) {
            return;
        }
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        final int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String text = null;
                try {
                    text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                            new RGBLuminanceSource(width, height, pixels)))).getText();
                } catch (Exception e) {
                    text = null;
                }
                final String result = text;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(result);
                    }
                });
            }
        }).start();
    }
}
