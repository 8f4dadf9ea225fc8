/*
 * Draws a pull-to-refresh indicator shaped as a downward-pointing equilateral triangle, sized from
 * density-independent units, in one of three states. In LEVEL, set through the drawable level, the
 * outline is traced along the top, right and left sides in proportion to a level from 0 to 10000.
 * startAnimation enters ANIM: for 300 ms an outline shrinks while a filled triangle grows to meet
 * it, then the filled triangle drops and rises through the drawable's height while rotating. Each
 * ANIM draw requests another, so frames continue until the level changes or stopAnimation switches
 * to NONE, which draws nothing. Two Path objects are reset and reused across frames.
 */
package com.handmark.pulltorefresh.library.internal.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import com.brivazo.hotpatch.BreakPreverified;

import java.lang.ref.WeakReference;

/**
 * Drawable for refresh view
 *
 */
public class MoguRefreshDrawable extends Drawable implements Drawable.Callback {

    private enum AnimationState {
        LEVEL, ANIM, NONE;

        AnimationState() {
            // references the hotpatch marker class so this class is not preverified
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Length of each half of the bounce cycle, one half moving down and one moving back up.
     */
    private static final int ANIM_REFRESH_TIME_PERIOD = 300;
    private static final int ANIM_HEAD_TIME_PERIOD = 300;
    /**
     * The opening shrinks the outline by this fraction and grows the filled triangle from this
     * size to 1 - this.
     */
    private static final float ANIM_HEADER_SCALE = 1 / 3f;
    /**
     * Rotation added over each 300 ms half-cycle, so one down-and-up cycle turns the triangle a
     * full 360 degrees.
     */
    private static final int DEGREE_IN_PERIOD = 180;
    /**
     * Equals sqrt(3)/2, the ratio of an equilateral triangle's height to its side, and is used
     * that way in every triangle vertex below.
     */
    private static final float COS60 = (float) (Math.sqrt(3f) / 2);
    /**
     * Same 0 to 10000 range as Android drawable levels; onLevelChange clamps to it.
     */
    public static final int MAX_LEVEL = 10000;
    public static final int MIN_LEVEL = 0;

    private int mColor;
    private Paint mBorderPaint;
    private Paint mSolidPaint;

    private int mWidth;
    private int mHeight;
    /**
     * Margins that place the triangle inside the bounds; the bottom is 0, and getPadding reports
     * these values.
     */
    private Rect mPaddingRect;

    /**
     * Always kept between MIN_LEVEL and MAX_LEVEL by onLevelChange.
     */
    private int mCurrentLevel;
    /**
     * Outline path shared by LEVEL and opening drawing; each rebuilds it with reset before use.
     */
    private Path mTriangleBorderPath;
    private Path mTriangleSolidPath;
    /**
     * Wall-clock millis when ANIM began; both ANIM draw helpers measure elapsed time from it, and
     * it is set to -1 on stop.
     */
    private long mAnimationStartTime;
    private AnimationState mAnimationState;

    private WeakReference<Context> mContext;

    public MoguRefreshDrawable(Context context) {
        // references the hotpatch marker class so this class is not preverified
        try {
            Class<BreakPreverified> c = BreakPreverified.class;
        } catch (Throwable e) {
        }
        // Must be set before the paints are initialised, since both init methods copy it.
        mColor = Color.argb(0xFF, 0xFB, 0x30, 0x73);
        mAnimationState = AnimationState.NONE;
        // The context is needed immediately below and again when sizes and stroke width are
        // computed.
        mContext = new WeakReference<Context>(context);
        mBorderPaint = new Paint();
        mSolidPaint = new Paint();
        mTriangleBorderPath = new Path();
        mTriangleSolidPath = new Path();
        int paddingTop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, mContext.get()
                .getResources().getDisplayMetrics());
        int paddingRightLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, mContext.get()
                .getResources().getDisplayMetrics());
        // 20 dp above the triangle and 3 dp on each side; with width 30 dp this leaves a 24 dp
        // side at density 1.
        mPaddingRect = new Rect(paddingRightLeft, paddingTop, paddingRightLeft, 0);
        initBorderPaint(mBorderPaint);
        initSolidPaint(mSolidPaint);
    }

    /**
     * @see android.graphics.drawable.Drawable.Callback#invalidateDrawable(android.graphics.drawable.Drawable)
     */
    @Override
    public void invalidateDrawable(Drawable who) {
        // Child invalidations are forwarded to this drawable's own callback with this drawable as
        // the source.
        Drawable.Callback callback = getCallback();
        if (callback != null) {
            callback.invalidateDrawable(this);
        }
    }

    /**
     * @see android.graphics.drawable.Drawable.Callback#scheduleDrawable(android.graphics.drawable.Drawable,
     * java.lang.Runnable, long)
     */
    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        Drawable.Callback callback = getCallback();
        if (callback != null) {
            callback.scheduleDrawable(this, what, when);
        }
    }

    /**
     * @see android.graphics.drawable.Drawable.Callback#unscheduleDrawable(android.graphics.drawable.Drawable,
     * java.lang.Runnable)
     */
    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        Drawable.Callback callback = getCallback();
        if (callback != null) {
            callback.unscheduleDrawable(this, what);
        }
    }

    /**
     * @see android.graphics.drawable.Drawable#draw(android.graphics.Canvas)
     */
    @Override
    public void draw(Canvas canvas) {
        // NONE is the state after construction and after stopAnimation, so nothing shows until a
        // level is set or animation starts.
        if (mAnimationState == AnimationState.NONE) {
            return;
        }
        if (mAnimationState == AnimationState.LEVEL) {
            drawInStateLevel(canvas);
        } else if (mAnimationState == AnimationState.ANIM) {
            // Both helpers run every ANIM frame and each returns early outside its time window, so
            // the opening and the bounce hand over without an explicit state change.
            drawInStateHead(canvas);
            drawInStateAnim(canvas);
            // Keeps the animation running by requesting the next frame; it stops only when the
            // state leaves ANIM.
            invalidateSelf();
        }

    }

    private void drawInStateLevel(Canvas canvas) {
        // At level 0 nothing is drawn, so an empty outline never appears.
        if (mCurrentLevel != MIN_LEVEL) {
            int leftGap = mPaddingRect.left;
            int rightGap = mPaddingRect.right;
            int topGap = mPaddingRect.top;
            int sideWidth = getIntrinsicWidth() - leftGap - rightGap;
            float process = (float) mCurrentLevel / MAX_LEVEL;

            // Length of outline to trace across all three sides; e.g. side 24 and level 5000 gives
            // process 0.5, totalWidth 36, one full side and half of the second.
            int totalWidth = (int) (sideWidth * 3 * process);
            int pathSideLevel = totalWidth / sideWidth;
            float pathSideProcess = ((float) totalWidth - pathSideLevel * sideWidth) / sideWidth;

            // draw the fully completed sides
            mTriangleBorderPath.reset();
            // Side 1 starts with moveTo, and sides 2 and 3 continue from the previous end point,
            // so full sides must be added in order from 1.
            for (int i = 0; i < pathSideLevel; i++) {
                pathInTriangle(leftGap, topGap, i + 1, sideWidth, mTriangleBorderPath);
            }

            // The partially drawn side starts a new contour at its corner; at level 10000 all
            // three sides are full and the fraction is 0, so no fourth case is needed.
            if (pathSideProcess > 0) {
                switch (pathSideLevel + 1) {
                    case 1:
                        mTriangleBorderPath.moveTo(leftGap, topGap);
                        mTriangleBorderPath.lineTo(leftGap + sideWidth * pathSideProcess, topGap);

                        break;
                    case 2:
                        mTriangleBorderPath.moveTo(leftGap + sideWidth, topGap);
                        mTriangleBorderPath.lineTo(leftGap + sideWidth - sideWidth * pathSideProcess / 2, topGap + sideWidth
                                * pathSideProcess * COS60);

                        break;
                    case 3:
                        // Starts at the bottom apex and moves toward the top-left corner, reaching
                        // it when pathSideProcess is 1.
                        mTriangleBorderPath.moveTo(leftGap + sideWidth / 2, topGap + sideWidth * COS60);
                        mTriangleBorderPath.lineTo(leftGap + (sideWidth - sideWidth * pathSideProcess) / 2, topGap
                                + (sideWidth - sideWidth * pathSideProcess) * COS60);
                        break;
                }
            }

            canvas.drawPath(mTriangleBorderPath, mBorderPaint);

        }
    }

    private void drawInStateHead(Canvas canvas) {
        // Elapsed time since startAnimation; after 300 ms this phase draws nothing.
        long currentAnimationTime = System.currentTimeMillis() - mAnimationStartTime;

        if (currentAnimationTime > ANIM_HEAD_TIME_PERIOD) {
            return;
        }

        float fraction = (float) currentAnimationTime / ANIM_HEAD_TIME_PERIOD;

        int leftGap = mPaddingRect.left;
        int rightGap = mPaddingRect.right;
        int topGap = mPaddingRect.top;
        int sideWidth = getIntrinsicWidth() - leftGap - rightGap;

        // Outer scale goes from 1 to 2/3 and inner scale from 1/3 to 2/3, so at the end of the
        // phase both triangles have the same size.
        float outerScale = 1 - ANIM_HEADER_SCALE * fraction;
        int outerScaleGap = (int) (sideWidth * (1 - outerScale));
        int outerScaleHeightGap = (int) ((1 - outerScale) * sideWidth * COS60);
        // Offsets by half the width and height loss so the smaller triangle stays centred on the
        // full-size slot.
        closeToTriangle(leftGap + outerScaleGap / 2,
                topGap + outerScaleHeightGap / 2,
                sideWidth - outerScaleGap,
                mTriangleBorderPath);
        canvas.drawPath(mTriangleBorderPath, mBorderPaint);


        float innerScale = (1 - 2 * ANIM_HEADER_SCALE) + ANIM_HEADER_SCALE * fraction;
        int innerScaleGap = (int) (sideWidth * (1 - innerScale));
        int innerScaleHeightGap = (int) ((1 - innerScale) * sideWidth * COS60);
        closeToTriangle(leftGap + innerScaleGap / 2,
                topGap + innerScaleHeightGap / 2,
                sideWidth - innerScaleGap,
                mTriangleSolidPath);
        canvas.drawPath(mTriangleSolidPath, mSolidPaint);
    }

    private void drawInStateAnim(Canvas canvas) {
        long currentAnimationTime = System.currentTimeMillis() - mAnimationStartTime;

        if (currentAnimationTime < ANIM_HEAD_TIME_PERIOD) {
            return;
        }
        currentAnimationTime -= ANIM_HEAD_TIME_PERIOD;
        // Time after the opening is split into 600 ms cycles; the first 300 ms move down and the
        // rest move up. E.g. 750 ms elapsed gives 450, an upward half, with fraction 150/300 =
        // 0.5.
        boolean isRefreshing = (currentAnimationTime % (2 * ANIM_REFRESH_TIME_PERIOD)) < ANIM_REFRESH_TIME_PERIOD;
        currentAnimationTime = currentAnimationTime % ANIM_REFRESH_TIME_PERIOD;

        int leftGap = mPaddingRect.left;
        int rightGap = mPaddingRect.right;
        int topGap = mPaddingRect.top;
        int bottomGap = mPaddingRect.bottom;
        int sideWidth = getIntrinsicWidth() - leftGap - rightGap;
        // Places the 2/3-size triangle where the opening phase left it, centred in the full-size
        // slot.
        int topMargin = (int) (ANIM_HEADER_SCALE * sideWidth * COS60) / 2 + topGap;
        int leftMargin = (int) (ANIM_HEADER_SCALE * sideWidth / 2) + leftGap;
        // Vertical travel: at density 1 it is 80 - 20 - 20 - 0 = 40 px, so fraction 0.5 on the way
        // down gives animHeight 20.
        int availableHeight = getIntrinsicHeight() - (int) (sideWidth * COS60) - topGap - bottomGap;
        float fraction = (float) currentAnimationTime / ANIM_REFRESH_TIME_PERIOD;
        // The upward branch starts from that same bottom offset and subtracts the travel, so the
        // triangle returns toward the top.
        int animHeight = isRefreshing ? (int) (availableHeight * fraction) :
                (int) (getIntrinsicHeight() - bottomGap - topGap - sideWidth * COS60 - availableHeight * fraction);


        // Adding 180 on the upward half continues the turn: 0 to 180 down, then 180 to 360 up.
        int degree = (int) (DEGREE_IN_PERIOD * fraction);

        int animSideWidth = (int) ((1 - ANIM_HEADER_SCALE) * sideWidth);
        closeToTriangle(leftMargin, topMargin + animHeight, animSideWidth, mTriangleSolidPath);

        // Pivot is the horizontal centre and the mid-height of the triangle slot, moved down with
        // the triangle so it spins in place.
        float rotationX = getIntrinsicWidth() / 2;
        float rotationY = topGap
                + sideWidth * COS60 / 2;
        // save and restore keep the rotation from affecting anything drawn later on the canvas.
        canvas.save();
        canvas.rotate(degree + (isRefreshing ? 0 : DEGREE_IN_PERIOD), rotationX, animHeight + rotationY);
        canvas.drawPath(mTriangleSolidPath, mSolidPaint);
        canvas.restore();
    }

    private void initBorderPaint(Paint borderPaint) {
        borderPaint.reset();
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(mColor);
        borderPaint.setStyle(Paint.Style.STROKE);
        // Stroke is 1 dp wide, converted with the context's display metrics.
        borderPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, mContext.get()
                .getResources().getDisplayMetrics()));
    }

    private void initSolidPaint(Paint solidPaint) {
        solidPaint.reset();
        solidPaint.setAntiAlias(true);
        solidPaint.setColor(mColor);
        solidPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Builds one closed triangle: top side left to right, down to the apex, back to the start.
     */
    private void closeToTriangle(int leftGap, int topGap, int width, Path path) {
        path.reset();
        pathInTriangle(leftGap, topGap, 1, width, path);
        pathInTriangle(leftGap, topGap, 2, width, path);
        pathInTriangle(leftGap, topGap, 3, width, path);
    }

    /**
     * Only case 1 moves the pen; cases 2 and 3 draw from wherever the path currently ends.
     */
    private void pathInTriangle(int leftGap, int topGap, int sideLevel, int sideLength, Path path) {
        switch (sideLevel) {
            case 1:
                path.moveTo(leftGap, topGap);
                path.lineTo(leftGap + sideLength, topGap);
                break;
            case 2:
                path.lineTo(leftGap + sideLength / 2, topGap + sideLength * COS60);
                break;
            case 3:
                path.lineTo(leftGap, topGap);
                path.close();
                break;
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
        // Reports the triangle margins and returns true to signal that padding exists.
        padding.set(mPaddingRect.left, mPaddingRect.top, mPaddingRect.right, mPaddingRect.bottom);
        return true;
    }

    @Override
    public int getIntrinsicWidth() {
        // Computed on first call and cached; the same pattern is used for the height.
        if (mWidth == 0) {
            mWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, mContext.get().getResources()
                    .getDisplayMetrics());
        }
        return mWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        if (mHeight == 0) {
            mHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, mContext.get().getResources()
                    .getDisplayMetrics());
        }
        return mHeight;
    }

    @Override
    protected boolean onLevelChange(int level) {
        // Out-of-range levels are clamped rather than rejected, so e.g. 12000 is drawn as a full
        // outline.
        if (level > MAX_LEVEL) {
            level = MAX_LEVEL;
        } else if (level < MIN_LEVEL) {
            level = MIN_LEVEL;
        }
        mCurrentLevel = level;
        // Setting a level also ends a running animation, since draw checks LEVEL first.
        mAnimationState = AnimationState.LEVEL;
        invalidateSelf();
        return super.onLevelChange(level);
    }

    public void startAnimation() {
        // Repeated calls while animating keep the original start time, so the animation is not
        // restarted.
        if (mAnimationState != AnimationState.ANIM) {
            mAnimationStartTime = System.currentTimeMillis();
            mAnimationState = AnimationState.ANIM;
            invalidateSelf();
        }
    }

    public void stopAnimation() {
        if (mAnimationState != AnimationState.NONE) {
            // Reset so a later startAnimation begins the opening phase again.
            mAnimationStartTime = -1;
            mAnimationState = AnimationState.NONE;
            invalidateSelf();
        }
    }
}
