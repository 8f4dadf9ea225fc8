/*
 * Places a tag label inside a RelativeLayout at a point within a target rectangle and builds its
 * show and hide animations. createScaleAnimations sizes the label from its text, capped at 40% of
 * the rectangle in each direction. It then picks the quadrant the point falls in and anchors the
 * label's matching corner on the point, so the label extends toward the centre. The returned
 * two-element array holds a grow animation at index 0 and a shrink animation at index 1; the
 * shrink hides the view when it ends.
 */
package com.brivazo.detail.common.helper;

import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class TagLocationHelper {

    /**
     * Both caps are static and rewritten on every call, so they reflect only the most recent
     * rectangle.
     */
    private static int maxWidth = 0;
    private static final float SCALE_RATIO = 0.4f;
    private static int MAX_HEIGHT = 0;

    private static final int ANIMATION_DURATION_MS = 200;

    public TagLocationHelper() {
    }

    /**
     * Returns null for a null rectangle or view, or for a negative coordinate. x and y are offsets
     * within the rectangle, since they are compared with half its width and height. The view's
     * layout params must be RelativeLayout params or null.
     */
    public static ScaleAnimation[] createScaleAnimations(Rect tarViewrect, int x, int y, final TextView tagView) {
        if(tarViewrect==null || tagView==null || x<0 || y<0) {
            Log.w("TagLocationHelper.java" , "Wrong income, return!");
            return null;
        }

        ScaleAnimation[] animations = new ScaleAnimation[2];


        maxWidth = (int)(tarViewrect.width() * SCALE_RATIO);
        MAX_HEIGHT = (int)(tarViewrect.height() * SCALE_RATIO);

        // When the width cap is below the text's natural width, the text ends in an ellipsis.
        tagView.setEllipsize(TextUtils.TruncateAt.END);

        float textSize = tagView.getTextSize();
        Paint textPaint = new Paint();
        textPaint.setTextSize(textSize);
        int pw = tagView.getPaddingLeft();
        int pr = tagView.getPaddingRight();
        // Natural width is the text width plus horizontal padding, measured with a Paint that
        // carries only the view's text size.
        int w = pw + (int) textPaint.measureText(tagView.getText().toString()) + pr;

        RelativeLayout.LayoutParams pl = (RelativeLayout.LayoutParams) tagView.getLayoutParams();
        if (pl == null) {
            pl = new RelativeLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        pl.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        pl.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        final int height2 = (tarViewrect.bottom - tarViewrect.top) / 2;
        final int width2 = (tarViewrect.right - tarViewrect.left) / 2;

        // Example: a 1000x800 rectangle caps width at 400 and height at 320; 300px of text with
        // 20px padding on each side gives 340, which is kept.
        pl.width = maxWidth < w ? maxWidth : w;
        int wMeasureSpec = View.MeasureSpec.makeMeasureSpec(pl.width, View.MeasureSpec.EXACTLY);
        int hMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // Measuring at the final exact width with unbounded height yields the wrapped text height,
        // which is then capped at MAX_HEIGHT.
        tagView.measure(wMeasureSpec, hMeasureSpec);
        int tempH = tagView.getMeasuredHeight();
        pl.height = (MAX_HEIGHT < tempH) ? (MAX_HEIGHT) : (tempH);
        // pick the quadrant of the target view the point lies in, so the tag grows away from the edges
        if (x <= width2 && y <= height2) {
            // Pivot (0,0) scales from the label's top-left corner, which sits on the point.
            // Because the tests use <=, a point on a midline counts as left or top.
            animations[0] = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
            animations[1] = new ScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
            pl.leftMargin = x;
            pl.topMargin = y;
        } else if (x <= width2 && y > height2) {
            animations[0] = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
            animations[1] = new ScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
            pl.leftMargin = x;
            pl.topMargin = y - pl.height;
        } else if (x > width2 && y <= height2) {
            animations[0] = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
            animations[1] = new ScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
            pl.leftMargin = x - pl.width;
            pl.topMargin = y;
        } else if (x > width2 && y > height2) {
            animations[0] = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 1f);
            animations[1] = new ScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 1f);
            pl.leftMargin = x - pl.width;
            pl.topMargin = y - pl.height;
        }

        tagView.setLayoutParams(pl);

        animations[1].setAnimationListener(new ScaleAnimation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // After hiding, the view stays GONE, so it must be made visible again before the
                // grow animation is replayed.
                tagView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        animations[0].setDuration(ANIMATION_DURATION_MS);
        animations[1].setDuration(ANIMATION_DURATION_MS);
        return animations;
    }

}
