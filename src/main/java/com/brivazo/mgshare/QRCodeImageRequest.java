/*
 * Encodes a string as a QR code with the ZXing writer on an AsyncTask background thread, then
 * hands the resulting Bitmap to a callback on the main thread. The two get overloads differ only
 * in whether a size string is passed as the task's second parameter. doInBackground parses that
 * size, encodes the string, passes the matrix through deleteWhite, and paints one pixel per matrix
 * cell.
 */
package com.brivazo.mgshare;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

public class QRCodeImageRequest {
    public static void get(String url, QRcodeCallback callback){
        QRCodeBitmapTask task = new QRCodeBitmapTask(callback);
        task.execute(url);
    }

    public static void get(String size, String url, QRcodeCallback callback){
        QRCodeBitmapTask task = new QRCodeBitmapTask(callback);
        task.execute(url, size);
    }

    public interface QRcodeCallback{
        void onSuccess(Bitmap bitmap);
    }

    public static class QRCodeBitmapTask extends AsyncTask<String, Void, Bitmap>{
        private QRcodeCallback mCallback;
        public QRCodeBitmapTask(QRcodeCallback callback){
            mCallback = callback;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // Receives null when encoding threw a WriterException, so implementations must handle
            // a missing bitmap.
            mCallback.onSuccess(bitmap);
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            Bitmap bitmap = null;
            // Default edge length in pixels. A non-numeric size such as "abc" fails to parse, is
            // logged, and leaves 200 in place.
            int size = 200;
            if(params.length > 1 && !TextUtils.isEmpty(params[1])){
                try {
                    size = Integer.parseInt(params[1]);
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
            try {
                Hashtable<EncodeHintType,Object> hints = new Hashtable<>();
                hints.put(EncodeHintType.CHARACTER_SET,"utf-8");
                hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
                // A zero margin asks the encoder for no quiet zone around the code.
                hints.put(EncodeHintType.MARGIN,0);
                MultiFormatWriter mWriter = new MultiFormatWriter();
                BitMatrix matrix = mWriter.encode(params[0], BarcodeFormat.QR_CODE,
                        size, size, hints);
                matrix = deleteWhite(matrix);
                // Width and height come from the matrix that deleteWhite returns, not from size,
                // so the bitmap matches that matrix.
                int w = matrix.getWidth();
                int h = matrix.getHeight();
                bitmap = Bitmap.createBitmap(w, h,
                        Bitmap.Config.ARGB_8888);
                for (int y = 0; y < h; y++)
                {
                    for (int x = 0; x < w; x++)
                    {
                        bitmap.setPixel(x, y, matrix.get(x,y)?Color.BLACK:Color.WHITE);
                    }
                }
            }catch (WriterException ex){
                ex.printStackTrace();
            }
            return bitmap;
        }
    }

    /** 裁掉二维码四周的空白区域 */
    public static BitMatrix deleteWhite(BitMatrix matrix) {
        return QrCodeHelper.cropMatrix(matrix);
    }
}
