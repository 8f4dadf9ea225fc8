/*
 * Draws a triangle pull-to-refresh indicator, 30 dp wide and 80 dp tall. Setting a level switches
 * to LEVEL state, where the triangle outline is traced along its perimeter in proportion to the
 * level (0 to 10000). startAnimation switches to ANIM state: for 300 ms the outline shrinks while
 * a filled triangle grows, then the filled triangle moves down and back up the padded height while
 * turning, and each draw schedules the next. stopAnimation returns to NONE, where nothing is
 * drawn. The Context is held weakly and must still be alive when the padding, paints and sizes are
 * first computed.
 */
package com.garvebex.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import java.lang.ref.WeakReference;

public class MoguRefreshDrawable extends Drawable implements Drawable.Callback {

    /**
     * Dereferenced for dp conversions in the constructor, initBorderPaint and the first
     * getIntrinsicWidth/getIntrinsicHeight calls.
     */
    private WeakReference<Context> mContext;
    private int mColor;
    private int mWidth;
    private int mHeight;
    // padding          left  top right bottom
    // original padding 3, 20, 3, 0
    private Rect mPaddingRect;

    /**
     * sqrt(3)/2, the ratio of an equilateral triangle's height to its side; every triangle height
     * here is side * COS60.
     */
    private static final float COS60 = (float) (Math.sqrt(3)/2);
    private static final int ANIM_REFRESH_TIME_PERIOD = 300;
    private static final int ANIM_HEAD_TIME_PERIOD = 300;
    /**
     * One third: the head phase shrinks the outline by this fraction of its side while the filled
     * triangle grows by it.
     */
    private static final float ANIM_HEADER_SCALE = 0.33333334F;

    private Paint mBorderPaint;
    private Paint mSolidPaint;
    private long mAnimationStartTime;

    /**
     * Same 0 to 10000 range as Drawable levels; onLevelChange clamps to it.
     */
    public static final int MAX_LEVEL = 10000;
    public static final int MIN_LEVEL = 0;
    private int mCurrentLevel;

    // 180度，两个周期刚好360度转圈
    private static final int DEGREE_IN_PERIOD = 180;

    /**
     * LEVEL draws the progress outline, ANIM the looping animation, NONE nothing.
     */
    private enum AnimationState {
        LEVEL,
        ANIM,
        NONE
    };
    private AnimationState mAnimationState;
    private Path mTriangleBorderPath;
    private Path mTriangleSolidPath;

    public MoguRefreshDrawable(Context context) {
        mColor = Color.argb(255, 251, 48, 115);
        mAnimationState = AnimationState.NONE;
        mContext = new WeakReference<Context>(context);
        mBorderPaint = new Paint();
        mSolidPaint = new Paint();
        mTriangleBorderPath = new Path();
        mTriangleSolidPath = new Path();
        int paddingTop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, mContext.get().getResources().getDisplayMetrics());
        int paddingHor = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, mContext.get().getResources().getDisplayMetrics());
        mPaddingRect = new Rect(paddingHor, paddingTop, paddingHor, 0);
        initBorderPaint(mBorderPaint);
        initSolidPaint(mSolidPaint);
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        // Forwards callbacks from child drawables to this drawable's own host, passing this as the
        // source.
        final Callback callback = getCallback();
        if (callback != null) {
            callback.invalidateDrawable(this);
        }
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        final Callback callback = getCallback();
        if (callback != null) {
            callback.scheduleDrawable(this, what, when);
        }
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        final Callback callback = getCallback();
        if (callback != null) {
            callback.unscheduleDrawable(this, what);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (mAnimationState != AnimationState.NONE) {
            if (mAnimationState == AnimationState.LEVEL) {
                drawInStateLevel(canvas);
            } else if (mAnimationState == AnimationState.ANIM) {
                drawInStateHead(canvas);
                drawInStateAnim(canvas);
                // Invalidating on each ANIM frame keeps redraws going until the state changes.
                invalidateSelf();
            }
        }
    }

    private void drawInStateLevel(Canvas canvas) {
        // Level 0 draws nothing.
        if (mCurrentLevel == MIN_LEVEL) {
            return;
        }

        int l = mPaddingRect.left;
        int r = mPaddingRect.right;
        int t = mPaddingRect.top;
        // Triangle side: intrinsic width minus horizontal padding; e.g. at 3x density, 90 - 9 - 9
        // = 72 px.
        int width = getIntrinsicWidth() - l - r;
        // 沿三角形周长的绘制长度
        int length = (int) (width * 3 * (mCurrentLevel / (float) MAX_LEVEL));
        // 绘制边数
        int sideNum = length / width;
        // Fraction of the next side still to draw; e.g. side 72, level 5000: length = 72 * 3 * 0.5
        // = 108, sideNum = 1, percentage = 36 / 72 = 0.5, so the top side plus half the right
        // side.
        float percentage = (float) (length - sideNum * width)/width;

        mTriangleBorderPath.reset();
        int i = 0;
        // Whole sides are added in order; at MAX_LEVEL sideNum is 3 and the third call closes the
        // path.
        while(i < sideNum) {
            pathInTriangle(l, t, i + 1, width, mTriangleBorderPath);
            ++i;
        }

        if (percentage > 0) {
            // The partial side starts a new subpath at the vertex where the whole sides ended;
            // side 3 runs from the bottom vertex back toward the top-left.
            switch (sideNum + 1) {
                case 1:
                    mTriangleBorderPath.moveTo(l, t);
                    mTriangleBorderPath.lineTo(l + width * percentage, t);
                    break;
                case 2:
                    mTriangleBorderPath.moveTo(l + width, t);
                    mTriangleBorderPath.lineTo(l + width - width * percentage / 2, t + width * percentage * COS60);
                    break;
                case 3:
                    mTriangleBorderPath.moveTo(width / 2 + l, t + width * COS60);
                    mTriangleBorderPath.lineTo(l + (width - width * percentage) / 2, t + (width - width * percentage) * COS60);
                    break;
            }
        }
        canvas.drawPath(mTriangleBorderPath, mBorderPaint);
    }

    private void drawInStateHead(Canvas canvas) {
        // Elapsed ms since startAnimation; after 300 ms the head phase draws nothing.
        float percentage = System.currentTimeMillis() - mAnimationStartTime;
        if (percentage > ANIM_HEAD_TIME_PERIOD) {
            return;
        }

        percentage = percentage / ANIM_HEAD_TIME_PERIOD;

        int l = mPaddingRect.left;
        int r = mPaddingRect.right;
        int t = mPaddingRect.top;
        int width = getIntrinsicWidth() - l - r;

        // Outline scale goes from 1 to 2/3, inset by half the shrink on the left and top; e.g. at
        // percentage 0.5, scale is 5/6 and dw is width/6.
        float scale = 1 - ANIM_HEADER_SCALE * percentage;
        int dw = (int) (width * (1 - scale));
        int dh = (int) (width * (1 - scale) * COS60);
        closeToTriangle(l + dw/2, t + dh/2, width - dw, mTriangleBorderPath);
        canvas.drawPath(mTriangleBorderPath, mBorderPaint);

        float solidAnimScale = ANIM_HEADER_SCALE;
        // Filled scale goes from 1/3 to 2/3, so at the end of the phase it matches the outline's
        // final size.
        scale = (1 - 2 * solidAnimScale) + ANIM_HEADER_SCALE * percentage;
        dw = (int) (width * (1 - scale));
        dh = (int) (width * (1 - scale) * COS60);
        closeToTriangle(l + dw/2, t + dh/2, width - dw, mTriangleSolidPath);
        canvas.drawPath(mTriangleSolidPath, mSolidPaint);
    }

    private void drawInStateAnim(Canvas canvas) {
        long timeElapsed = System.currentTimeMillis() - mAnimationStartTime;
        // The head phase comes first; the moving phase starts only after its 300 ms.
        if (timeElapsed < ANIM_HEAD_TIME_PERIOD) {
            return;
        }
        timeElapsed -= ANIM_HEAD_TIME_PERIOD;
        // A 600 ms cycle: the first 300 ms move down, the next 300 ms move back up.
        timeElapsed %= ANIM_REFRESH_TIME_PERIOD * 2;
        boolean firstRound = timeElapsed <= ANIM_REFRESH_TIME_PERIOD? true : false;
        timeElapsed %= ANIM_REFRESH_TIME_PERIOD;
        // 动画进度
        float percentage = (float)timeElapsed / ANIM_REFRESH_TIME_PERIOD;

        int l = mPaddingRect.left;
        int r = mPaddingRect.right;
        int t = mPaddingRect.top;
        int b = mPaddingRect.bottom;
        int width = getIntrinsicWidth() - l - r;

        int offsetY = 0;
        int offsetX = 0;
        // Places the 2/3-size triangle where the head phase left it, width/6 in from the left
        // padding.
        offsetY += t + ((int) (width * ANIM_HEADER_SCALE * COS60)) / 2;
        offsetX += l + ((int) (width * ANIM_HEADER_SCALE)) / 2;

        // Vertical room below a full-size triangle inside the padded height; in the second round
        // translationLen works out to this distance minus distance * percentage, so the triangle
        // returns upward.
        int translationDistance = getIntrinsicHeight() - (int) (width * COS60) - t - b;
        int translationLen = firstRound ? (int) (translationDistance * percentage) :
                (int) (getIntrinsicHeight() - b - t - width * COS60 - translationDistance * percentage);
        // 此周期偏移量
        int disDegree = (int) (DEGREE_IN_PERIOD * percentage);

        // The moving triangle keeps the 2/3 size reached at the end of the head phase.
        float scale = 1 - ANIM_HEADER_SCALE;
        int dw = (int) (width * scale);

        closeToTriangle(offsetX, offsetY + translationLen, dw, mTriangleSolidPath);

        int centerX = getIntrinsicWidth() / 2;
        float centerY = t + width * COS60 /2;

        // save/restore limits the rotation to this one path.
        canvas.save();
        // 0 to 180 degrees in the first round and 180 to 360 in the second, so one full turn per
        // cycle about a center that moves with the triangle.
        canvas.rotate(disDegree + (firstRound ? 0 : DEGREE_IN_PERIOD), centerX, translationLen + centerY);
        canvas.drawPath(mTriangleSolidPath, mSolidPaint);
        canvas.restore();
    }

    private void initBorderPaint(Paint paint) {
        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(mColor);
        paint.setStyle(Paint.Style.STROKE);
        // Outline stroke width is 1 dp.
        paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, mContext.get().getResources().getDisplayMetrics()));
    }

    private void initSolidPaint(Paint paint) {
        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(mColor);
        paint.setStyle(Paint.Style.FILL);
    }


    /**
     * l t 三角形左上顶点
     * side长度
     */
    private void closeToTriangle(int l, int t, int side, Path path) {
        // Rebuilds the path as a closed triangle with its top-left vertex at (l, t).
        path.reset();
        pathInTriangle(l, t, 1, side, path);
        pathInTriangle(l, t, 2, side, path);
        pathInTriangle(l, t, 3, side, path);
    }

    /**
     * Offsets must come in order 1, 2, 3: only 1 moves to a start point, 2 and 3 draw lines from
     * the previous point, and 3 closes the path; any other offset adds nothing.
     */
    private void pathInTriangle(int l, int t, int offset, int side, Path path) {
        switch (offset) {
            case 1:
                // top line
                path.moveTo(l, t);
                path.lineTo(l + side, t);
                break;
            case 2:
                //right line
                path.lineTo(l + side/2, t + side * COS60);
                break;
            case 3:
                //left line
                path.lineTo(l, t);
                path.close();
                break;
        }
    }

    /**
     * 根据level绘制边框进度
     */
    @Override
    protected boolean onLevelChange(int level) {
        // Out-of-range levels are clamped, so -5 becomes 0 and 12000 becomes 10000.
        if (level > MAX_LEVEL) {
            level = MAX_LEVEL;
        } else if (level < MIN_LEVEL) {
            level = MIN_LEVEL;
        }
        mCurrentLevel = level;
        // Any level change switches to LEVEL, which ends a running ANIM animation.
        mAnimationState = AnimationState.LEVEL;

        invalidateSelf();
        return super.onLevelChange(level);
    }

    public void startAnimation() {
        // A repeated start keeps the original start time, so the animation does not restart.
        if (mAnimationState == AnimationState.ANIM) {
            // already running
            return;
        }
        mAnimationStartTime = System.currentTimeMillis();
        mAnimationState = AnimationState.ANIM;

        invalidateSelf();
    }

    public void stopAnimation() {
        if (mAnimationState != AnimationState.NONE) {
            // Also invalidates so the last frame is cleared, because NONE draws nothing.
            mAnimationStartTime = -1;
            mAnimationState = AnimationState.NONE;
            invalidateSelf();
        }
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter cf) {

    }

    @Override
    public int getOpacity() {
        return 0;
    }

    @Override
    public boolean getPadding(Rect padding) {
        // Reports the 3 dp sides, 20 dp top and zero bottom padding to the host.
        padding.set(mPaddingRect.left, mPaddingRect.top, mPaddingRect.right, mPaddingRect.bottom);
        return true;
    }

    @Override
    public int getIntrinsicWidth() {
        // Zero means not computed yet; the dp value is converted once and cached.
        if (mWidth == 0) {
            mWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, mContext.get().getResources().getDisplayMetrics());
        }
        return mWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        if (mHeight == 0) {
            mHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, mContext.get().getResources().getDisplayMetrics());
        }
        return mHeight;
    }
}
