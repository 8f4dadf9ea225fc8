/*
 * Builds QR code bitmaps off the main thread and returns them through a callback. Both static
 * entry points start a QrCodeTask, passing the text and, optionally, a size string. The task
 * encodes the text with zxing into a square matrix, 200 pixels by default. It then crops the
 * matrix to the dark modules and paints them into an ARGB bitmap, which onPostExecute hands to the
 * callback on the main thread; the bitmap is null when encoding fails.
 */
package com.brivazo.mgshare;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

public class QrCodeHelper {


    public static void generateQrCode(String text, QrCodeCallback callback) {
        new QrCodeTask(callback).execute(text);
    }

    /**
     * The size string is parsed in the background task; a value that does not parse, such as
     * "abc", falls back to 200 after its stack trace is printed.
     */
    public static void generateQrCodeWithSize(String size, String text, QrCodeCallback callback) {
        new QrCodeTask(callback).execute(text, size);
    }

    /**
     * getEnclosingRectangle returns {left, top, width, height} of the set bits, and that window is
     * copied to the origin of a new matrix. For example, rec {4, 4, 192, 192} yields a 192x192
     * matrix whose (0,0) is the source's (4,4).
     */
    public static BitMatrix cropMatrix(BitMatrix matrix) {
        int[] rec = matrix.getEnclosingRectangle();
        int resWidth = rec[2];
        int resHeight = rec[3];

        BitMatrix resMatrix = new BitMatrix(resWidth, resHeight);
        resMatrix.clear();
        for (int i = 0; i < resWidth; i++) {
            for (int j = 0; j < resHeight; j++) {
                if (matrix.get(i + rec[0], j + rec[1])) {
                    resMatrix.set(i, j);
                }
            }
        }
        return resMatrix;
    }

    public interface QrCodeCallback {
        void onSuccess(Bitmap bitmap);
    }

    /**
     * Parameters are texts[0], the text to encode, and an optional texts[1], the side length in
     * pixels.
     */
    public static class QrCodeTask extends AsyncTask<String, Void, Bitmap> {
        private QrCodeCallback callback;

        public QrCodeTask(QrCodeCallback callback) {
            this.callback = callback;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // Runs on the main thread after doInBackground; the callback receives null when the
            // writer threw a WriterException.
            callback.onSuccess(bitmap);
        }

        @Override
        protected Bitmap doInBackground(String... texts) {
            int widthAndHeight = 200;
            // The size is only taken when a second parameter exists and is non-empty.
            if (texts.length > 1 && !TextUtils.isEmpty(texts[1])) {
                try {
                    widthAndHeight = Integer.parseInt(texts[1]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Bitmap img = null;
            try {
                Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
                hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
                hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
                // A zero margin plus the crop below makes the bitmap's edge the code's outer
                // modules.
                hints.put(EncodeHintType.MARGIN, 0); // 二维码白色边框的宽度
                BitMatrix m = new MultiFormatWriter().encode(texts[0], BarcodeFormat.QR_CODE, widthAndHeight, widthAndHeight, hints);
                // Cropping removes any padding the writer leaves around the modules, so the bitmap
                // can be smaller than widthAndHeight.
                BitMatrix bm = cropMatrix(m);

                int width = bm.getWidth();
                int height = bm.getHeight();
                img = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                for (int x = 0; x < width; x++) {
                    for (int y = 0; y < height; y++) {
                        img.setPixel(x, y, bm.get(x, y) ? 0xff000000 : 0xffffffff);
                    }
                }
            } catch (WriterException e) {
                e.printStackTrace();
            }
            return img;
        }
    }
}
