/*
 * Loads an image from a URL with ImageLoader and, when it arrives, places it as a compound
 * drawable on one side of the text. The side and bounds are kept in fields and read inside the
 * callback, so their values when loading finishes count, not their values at the call. Without
 * bounds the drawable takes its intrinsic size; with bounds it uses them as given.
 */
package com.brivazo.dy.shop.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ixronex.image.ImageLoader;
import com.ixronex.utils.AppLogger;

/**
 * 
 *  TextView，支持从网络加载图片，图片可以是Drawable的上下左右
 *
 */
public class DrawableTextView extends TextView {

    /**
     * Side codes for setUrlDrawable; any other value leaves the text without an image.
     */
    private static final int BOTTOM = 4;
    private static final int RIGHT = 2;
    private static final int TOP = 1;
    private static final int LEFT = 0;
    private int mPos;
    private String mUrl;
    private Rect mBounds;

    public DrawableTextView(final Context context) {
        this(context, null);
    }

    public DrawableTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Places the image on the left side.
     */
    public void setUrlDrawable(final String url) {
        this.setUrlDrawable(url, LEFT);
    }

    /**
     * 设置图片的显示大小，单位px
     * 
     * @param bounds
     */
    public void setDrawableBounds(final Rect bounds) {
        // Read when the bitmap arrives, so bounds set after setUrlDrawable but before the load
        // finishes still apply.
        mBounds = bounds;
    }

    /**
     * Two quick calls share mPos, so the first image to arrive uses the side from the latest call.
     */
    public void setUrlDrawable(final String url, final int pos) {
        mUrl = url;
        mPos = pos;
        ImageLoader.load(getContext(), url, new ImageLoader.LoadCallback() {
            @Override
            public void onSuccess(final Bitmap bitmap) {
                BitmapDrawable mDrawable = new BitmapDrawable(getResources(), bitmap);
                if (null != mBounds) {
                    mDrawable.setBounds(mBounds);
                }
                AppLogger.debug(mDrawable.getBounds().toString());
                // Setting one side passes null for the other three, which removes any drawables
                // already shown there.
                switch (mPos) {
                    case LEFT:
                        if (null == mBounds) {
                            setCompoundDrawablesWithIntrinsicBounds(mDrawable, null, null, null);
                        } else {
                            setCompoundDrawables(mDrawable, null, null, null);
                        }
                        break;
                    case TOP:
                        if (null == mBounds) {
                            setCompoundDrawablesWithIntrinsicBounds(null, mDrawable, null, null);
                        } else {
                            setCompoundDrawables(null, mDrawable, null, null);
                        }
                        break;
                    case RIGHT:
                        if (null == mBounds) {
                            setCompoundDrawablesWithIntrinsicBounds(null, null, mDrawable, null);
                        } else {
                            setCompoundDrawables(null, null, mDrawable, null);
                        }
                        break;
                    case BOTTOM:
                        if (null == mBounds) {
                            setCompoundDrawablesWithIntrinsicBounds(null, null, null, mDrawable);
                        } else {
                            setCompoundDrawables(null, null, null, mDrawable);
                        }
                        break;
                    default:
                        break;
                }
            }

            // On failure the current drawables are left as they are.
            @Override
            public void onFailed() {

            }
        });
    }

}
