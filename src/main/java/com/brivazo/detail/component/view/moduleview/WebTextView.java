/*
 * A TextView that shows an image loaded from a URL as its left compound drawable. setDrawableLeft
 * picks a thumbnail URL and a target size through ThumbnailHelper, then hands the load to Picasso
 * with the view itself as the Target. Picasso later calls onBitmapLoaded, which installs the
 * bitmap; the failure and placeholder callbacks leave the view unchanged.
 */
package com.brivazo.detail.component.view.moduleview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ixronex.image.url.ThumbnailHelper;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class WebTextView extends TextView implements Target {

    public WebTextView(Context context) {
        this(context, null);
    }

    public WebTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WebTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Does nothing for a null or empty url. A zero width or height makes the thumbnail's reported
     * size, not the arguments, decide the drawable size.
     */
    public void setDrawableLeft(String url, int width, int height) {
        if (!TextUtils.isEmpty(url)) {
            ThumbnailHelper.Result result;
            if (0 == width || 0 == height) {
                // No size given: use the image's own size, scaled by density and halved
                result = ThumbnailHelper.buildThumbnail(
                        getContext(),
                        url,
                        -1,
                        -1,
                        ThumbnailHelper.ScaleMode.Adapt
                );
                final float density = getResources().getDisplayMetrics().density;
                // Example: density 3.0 and a reported 40x20 image give a height of 60 and a width
                // of 30 pixels.
                height = (int) ((density * result.getHeight()) / 2.0F);
                width = (int) ((density * result.getWidth()) / 2.0F);
            } else {
                result = ThumbnailHelper.buildThumbnail(getContext(), url, width, height,
                        ThumbnailHelper.ScaleMode.Adapt);
            }
            final String thumbnail = result.getMatchUrl();
            // Tagging with the context lets requests be paused or cancelled per context. resize
            // plus centerCrop makes the bitmap exactly width by height before it reaches
            // onBitmapLoaded.
            Picasso.with(getContext()).load(thumbnail).tag(getContext())
                    .resize(width, height).centerCrop().into(this);
        }
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        // Intrinsic bounds keep the bitmap at its resized pixel size, and the top, right and
        // bottom drawables are cleared to null.
        this.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(getResources(), bitmap), null, null, null);
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {

    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {

    }
}
