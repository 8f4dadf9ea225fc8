/*
 * An ImageView that loads a remote url or a local file through Picasso, fitted to its bounds with
 * rounded corners, and shows a default drawable when there is nothing to load. The setters for
 * corner, suffix, default drawable and crop only store values. They take effect at the next
 * setImageUrl or setImageFile, which read them when the request is built. The last url is kept so
 * that attaching to a window loads it again. Two helpers recycle the bitmap behind the image or
 * the background.
 */
package com.brivazo.im.ui.view.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.io.File;

public class IMBaseImageView extends ImageView {
    /**
     * When corner equals this value, loads use a fixed radius of 100 instead of the corner value
     * itself.
     */
    public static final int CORNER_CIRCLE = 1;
    protected int corner;
    protected String imageUrl;
    /**
     * Suffix that setImageUrl appends to each url, unless the url already contains it.
     */
    protected String avatarAppend;
    protected int defaultImageRes;
    private boolean centerCrop;

    public IMBaseImageView(Context context) {
        super(context);
        imageUrl = null;
        avatarAppend = null;
        corner = 0;
        defaultImageRes = R.drawable.mgim_img_default_new;
        centerCrop = false;
    }

    public IMBaseImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageUrl = null;
        avatarAppend = null;
        corner = 0;
        defaultImageRes = R.drawable.mgim_img_default_new;
        centerCrop = false;
    }

    public IMBaseImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        imageUrl = null;
        avatarAppend = null;
        corner = 0;
        defaultImageRes = R.drawable.mgim_img_default_new;
        centerCrop = false;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public IMBaseImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        imageUrl = null;
        avatarAppend = null;
        corner = 0;
        defaultImageRes = R.drawable.mgim_img_default_new;
        centerCrop = false;
    }

    public void setAvatarAppend(String append) {
        this.avatarAppend = append;
    }

    public void setCorner(int c) {
        corner = c;
    }

    public int getDefaultImageRes() {
        return defaultImageRes;
    }

    public void setDefaultImageRes(int defaultImageRes) {
        this.defaultImageRes = defaultImageRes;
    }

    public void setCenterCrop(boolean centerCrop) {
        this.centerCrop = centerCrop;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Rebuilt on every load from the current corner value, not reused between calls.
     */
    Transformation transformation;

    public void setImageUrl(String imageUrl) {
        try {
            // An empty url cancels any pending Picasso request for this view, but only if a url
            // was loaded before, and then shows the default drawable. The stored url stays as it
            // was.
            if (TextUtils.isEmpty(imageUrl)) {
                if (this.imageUrl != null) {
                    Picasso.with(getContext()).cancelRequest(this);
                }
                setImageResource(defaultImageRes);
            } else {
                if (!TextUtils.isEmpty(imageUrl) && !TextUtils.isEmpty(avatarAppend)) {
                    /**
                     * 只有在图片链接中不包含avatarAppend后缀名的情况下才添加此后缀
                     */
                    if (!imageUrl.contains(avatarAppend)) {
                        // The contains check stops the suffix from doubling: with suffix "_s",
                        // "a.jpg" becomes "a.jpg_s", and passing "a.jpg_s" again from
                        // onAttachedToWindow leaves it unchanged.
                        imageUrl = imageUrl + avatarAppend;
                    }
                }
                this.imageUrl = imageUrl;

                // A corner of 1 means a circle and uses radius 100; any other value, 0 included,
                // is used as the radius as given.
                if (corner == CORNER_CIRCLE) {
                    transformation = new RoundedTransformationBuilder()
                            .cornerRadius(100f).oval(false).build();
                } else{
                    transformation = new RoundedTransformationBuilder()
                            .cornerRadius(corner).oval(false).build();
                }

                // fit() sizes the request to the view's bounds, so Picasso waits for layout;
                // centerCrop is added only when the flag is set.
                if (!centerCrop) {
                    Picasso.with(getContext())
                            .load(imageUrl)
                            .placeholder(defaultImageRes)
                            .fit()
                            .transform(transformation)
                            .into(this);
                } else {
                    Picasso.with(getContext())
                            .load(imageUrl)
                            .placeholder(defaultImageRes)
                            .fit()
                            .centerCrop()
                            .transform(transformation)
                            .into(this);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError error) {
            // OutOfMemoryError is an Error, not an Exception, so it needs its own catch; in both
            // cases the failure is only printed.
            error.printStackTrace();
        }
    }

    public void setImageFile(File file) {
        try {
            // A null file shows the default drawable. imageUrl is not changed, so a later attach
            // reloads the last url that was set.
            if (null==file) {
                setImageResource(defaultImageRes);
            } else {
                if (corner == CORNER_CIRCLE) {
                    transformation = new RoundedTransformationBuilder()
                            .cornerRadius(100f).oval(false).build();
                } else{
                    transformation = new RoundedTransformationBuilder()
                            .cornerRadius(corner).oval(false).build();
                }
                if (!centerCrop) {
                    Picasso.with(getContext())
                            .load(file)
                            .placeholder(defaultImageRes)
                            .fit()
                            .transform(transformation)
                            .into(this);
                } else {
                    Picasso.with(getContext())
                            .load(file)
                            .placeholder(defaultImageRes)
                            .fit()
                            .centerCrop()
                            .transform(transformation)
                            .into(this);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reloads the stored url on every attach; a null or empty one shows the default drawable
        // instead.
        setImageUrl(imageUrl);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void recycleDrawable() {
        // Expects a BitmapDrawable, and any other drawable type makes the cast throw. The
        // isRecycled check makes a second call harmless.
        BitmapDrawable bd = (BitmapDrawable) getDrawable();
        if (bd == null) {
            return;
        }
        Bitmap bitmap = bd.getBitmap();
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    public void recycleBackground() {
        // Same rules as recycleDrawable, applied to the background.
        BitmapDrawable bd = (BitmapDrawable) getBackground();
        if (bd == null) {
            return;
        }
        Bitmap bitmap = bd.getBitmap();
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
