/*
 * Common base for every share strategy: it holds the share params, declares the abstract share
 * entry point and routes each outcome through notifyListener. That method posts an event Intent on
 * the MgEventHelper bus and also calls ShareHelper's static callback. The base versions of
 * shareBitmap and shareCompressResult do nothing and are meant to be overridden. ImageShareTask
 * compresses a Bitmap in the background and delivers the JPEG bytes to shareCompressResult from
 * onPostExecute.
 */
package com.brivazo.mgshare.sharestrategy;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.ixronex.mgevent.MgEventHelper;
import com.brivazo.mgshare.ShareHelper;
import com.brivazo.mgshare.sharestrategy.shareparams.ShareParams;

import java.io.ByteArrayOutputStream;

/**
 * Base share strategy.
 *
 */
public abstract class ShareStrategy2 {

    protected static String TAG = "ShareStrategy";

    protected ShareParams mParams;

    protected Bitmap mBitmap;

    public ShareStrategy2(ShareParams params) {
        mParams = params;
    }

    protected ShareStrategy2() {

    }

    public void shareBitmap(final Bitmap bitmap, final Context context) {
    }

    /**
     * Reads mParams.appName, so mParams must be set before any result is reported.
     */
    protected void notifyListener(boolean success, int errCode, String message) {
        notifyShareResult(success, errCode, message, mParams.appName);
    }

    public abstract void share(Context context);


    /**
     * 通过事件和回调通知分享的结果
     *
     * @param appName     分享的app
     */
    private void notifyShareResult(boolean shareResult, int errCode, String message, String appName) {
        // event
        Intent intent = new Intent();

        // The event tells success from failure only by its action, and errCode reaches only the
        // callback; an empty message becomes a default success or failure text.
        if (shareResult) {
            intent.setAction("event_key_share_success");
            message = TextUtils.isEmpty(message) ? "分享成功" : message;
        } else {
            intent.setAction("event_key_share_failure");
            message = TextUtils.isEmpty(message) ? "分享失败" : message;
        }

        MgEventHelper.getBus().post(intent);

        // callback
        ShareHelper.notifyShareResultByCallback(errCode, message, appName);
    }

    protected void shareCompressResult(byte[] bytes, final Context context) {
    }

    /**
     * 在后台把图片压缩为 JPEG，然后回调 {@link ShareStrategy2#shareCompressResult(byte[], android.content.Context)}
     */
    public class ImageShareTask extends AsyncTask<Bitmap, Integer, byte[]> {
        Context context;

        public ImageShareTask(Context context, String title) {
            this.context = context;
        }

        /**
         * Only the first Bitmap passed to execute is compressed, at JPEG quality 50, into an
         * in-memory byte array.
         */
        protected byte[] compressBitmap(Bitmap... params) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // quality 0 - 100
            params[0].compress(Bitmap.CompressFormat.JPEG, 50, stream);
            return stream.toByteArray();
        }

        @Override
        protected byte[] doInBackground(Bitmap... bitmaps) {
            return compressBitmap(bitmaps);
        }

        @Override
        protected void onPostExecute(byte[] result) {
            onCompressed(result);
        }

        protected void onCompressed(byte[] compressedBytes) {
            shareCompressResult(compressedBytes, context);
        }
    }
}
