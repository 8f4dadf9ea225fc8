package com.ixronex.image.PictSelStra;

import android.content.Context;
import android.net.Uri;

import com.ixronex.image.url.ImageUrlRewriter;
import com.ixronex.image.url.ThumbnailHelper;

/**
 * Turns a picture's url into the url of the size shown (width, cropped or adapted), through the
 * app's ImageUrlRewriter.
 */
public class PictUrlHandler {

    private final ImageUrlRewriter mRewriter;

    public PictUrlHandler(Context context, int width, ImageCalculateUtils.ImageCodeType codeType) {
        ThumbnailHelper.ScaleMode mode = codeType == ImageCalculateUtils.ImageCodeType.Crop
                ? ThumbnailHelper.ScaleMode.Crop : ThumbnailHelper.ScaleMode.Adapt;
        mRewriter = new ImageUrlRewriter(context, width, mode);
    }

    public Uri getCompurl(Uri uri) {
        return mRewriter.rewrite(uri);
    }
}
