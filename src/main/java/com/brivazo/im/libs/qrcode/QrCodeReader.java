/*
 * Decodes a QR code from an Android Bitmap with ZXing, either synchronously through readSync or on
 * an AsyncTask through decodeAsync. decodeAsync packs the bitmap and path into a DecodeParams.
 * DecodeTask then runs readSync in the background and hands the text to a ResultCallback when it
 * completes. readSync returns an empty string, never null, whenever no code could be read, so
 * callers should test for emptiness. The path is used only in the out-of-memory report.
 */
package com.brivazo.im.libs.qrcode;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.utils.MGVegetaGlass;

import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Decode image for QR code
 */
public class QrCodeReader {
    public QrCodeReader() {
        // never runs; only references BreakPreverified
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    /**
     * An AsyncTask can be executed only once, so every call builds a fresh DecodeTask carrying its
     * own callback and params.
     */
    public static void decodeAsync(Bitmap bitmap, String path, ResultCallback callback) {
        DecodeParams decodeParams = new DecodeParams();
        decodeParams.bitmap = bitmap;
        decodeParams.path = path;
        new DecodeTask(callback).execute(decodeParams);
    }

    /**
     * @param path 发生{@link OutOfMemoryError}时随事件一起上报
     */
    public static String readSync(Bitmap bitmap, String path) {
        Result result = null;

        // A null, recycled or zero-sized bitmap skips decoding entirely and falls through to the
        // empty-string return.
        if (checkBitmap(bitmap)) {
            try {
                // The buffer holds one int per pixel, so a 1000 x 1000 bitmap needs 1,000,000
                // ints, about 4 MB. This allocation is where the OutOfMemoryError caught below can
                // arise.
                int[] pixels = new int[bitmap.getHeight() * bitmap.getWidth()];
                bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
                RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
                BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
                MultiFormatReader qrCodeReader = new MultiFormatReader();
                // Limiting the possible formats to QR_CODE stops MultiFormatReader from trying
                // other barcode types. The UTF-8 hint sets the charset used for the decoded text.
                Map<DecodeHintType, Object> tmpHints = new EnumMap<>(DecodeHintType.class);
                Collection<BarcodeFormat> tmpDecodeFormats = EnumSet.noneOf(BarcodeFormat.class);
                tmpDecodeFormats.add(BarcodeFormat.QR_CODE);
                tmpHints.put(DecodeHintType.POSSIBLE_FORMATS, tmpDecodeFormats);
                tmpHints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
                result = qrCodeReader.decode(binaryBitmap, tmpHints);
            } catch (NotFoundException e) {
                e.printStackTrace();
            } catch (OutOfMemoryError error) {
                Map<String, Object> args = new HashMap<>();
                args.put("width", bitmap.getWidth());
                args.put("height", bitmap.getHeight());
                args.put("path", path);
                MGVegetaGlass.instance().event("8989898911", args);
            }
        }

        return result != null ? result.getText() : "";
    }

    private static boolean checkBitmap(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled() && bitmap.getWidth() > 0 && bitmap.getHeight() > 0;
    }

    private static class DecodeParams {
        Bitmap bitmap;
        String path;

        private DecodeParams() {
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> c = BreakPreverified.class;
                } catch (Throwable e) {}
            }
        }
    }

    public static class DecodeTask extends AsyncTask<DecodeParams, Void, String> {
        private ResultCallback callback;
        public DecodeTask(ResultCallback cb) {
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> c = BreakPreverified.class;
                } catch (Throwable e) {}
            }
            callback = cb;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // onPostExecute runs on the main thread, so the callback may touch UI. It receives an
            // empty string when decoding failed.
            callback.onResult(result);
        }

        @Override
        protected String doInBackground(DecodeParams... params) {
            return decode(params);
        }

        /**
         * Only the first DecodeParams is decoded, and any further ones are ignored. Subclasses can
         * override this method to change the work done in the background.
         */
        protected String decode(DecodeParams... params) {
            return readSync(params[0].bitmap, params[0].path);
        }
    }

    public interface ResultCallback {
        void onResult(String result);
    }
}
