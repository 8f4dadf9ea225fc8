/*
 * Base for strategies that need the share image as a Bitmap. share loads mParams.imgUrl through
 * ImageLoader and passes the bitmap to the subclass's onBitmapReady. An empty URL or a failed load
 * is reported as failure code 1, and the subclass is not called.
 */
package com.brivazo.mgshare.sharestrategy;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.ixronex.image.ImageLoader;
import com.brivazo.mgshare.sharestrategy.shareparams.ShareParams;

/**
 * Share strategy that loads the image first and then shares the bitmap.
 */
public abstract class ShareStrategy extends ShareStrategy2{

    public ShareStrategy(ShareParams params) {
        super(params);
    }

    @Override
    public void share(final Context context) {
        if (TextUtils.isEmpty(mParams.imgUrl)) {
            notifyListener(false, 1, "");
            return;
        }

        ImageLoader.loadFromString(context, mParams.imgUrl, new ImageLoader.LoadCallback() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                // The caller's own context is passed on unchanged, so subclasses can still use it
                // as an Activity.
                onBitmapReady(bitmap, context);
            }

            @Override
            public void onFailed() {
                notifyListener(false, 1, "");
            }
        });
    }

    /* on bitmap ready, do share */
    protected abstract void onBitmapReady(Bitmap bitmap, Context context);
}
