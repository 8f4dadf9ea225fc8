/*
 * Draws an optional drawable on top of the loaded picture, stretched over the whole view.
 */
package com.ixronex.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/**
 * A WebImageView with a cover drawn over its picture (a frame, a shade or a mask).
 */
public class WebImageViewWithCover extends WebImageView {

    private Drawable mCover;

    public WebImageViewWithCover(Context context) {
        super(context);
    }

    public WebImageViewWithCover(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCover(int resId) {
        // A resource id of 0 clears the cover.
        setCover(resId == 0 ? null : getResources().getDrawable(resId));
    }

    public void setCover(Drawable cover) {
        mCover = cover;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing the picture first puts the cover over it.
        super.onDraw(canvas);
        if (mCover != null) {
            // The bounds are set on every draw, so the cover keeps matching the view's size after
            // it changes.
            mCover.setBounds(0, 0, getWidth(), getHeight());
            mCover.draw(canvas);
        }
    }
}
