/*
 * Base for share strategies that need a bitmap: share(Context) loads mParams.imgUrl asynchronously
 * and passes the decoded Bitmap to the subclass's share(Bitmap, Context); an empty URL or a failed
 * load reports failure code 1.
 */
package com.brivazo.mgshare.sharestrategy;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.ixronex.image.ImageLoader;
import com.brivazo.mgshare.sharestrategy.shareparams.ShareParams;

public abstract class BitmapShareStrategy extends ShareStrategy2 {

	public BitmapShareStrategy(ShareParams params) {
		super(params);
	}

	@Override
	public void share(final Context context) {
		if (TextUtils.isEmpty(mParams.imgUrl)) {
			notifyListener(false, 1, "");
			return;
		}
		ImageLoader.loadFromString(context, mParams.imgUrl,
				new ImageLoader.LoadCallback() {

					@Override
					public void onSuccess(Bitmap pBitmap) {
						share(pBitmap, context);
					}

					@Override
					public void onFailed() {
						notifyListener(false, 1, "");
					}
				});
	}

	/**
	 * Called only from the load callback, with the bitmap loaded from mParams.imgUrl.
	 */
	protected abstract void share(Bitmap bmp, Context context);
}
