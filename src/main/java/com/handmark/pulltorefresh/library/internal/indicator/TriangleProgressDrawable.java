/*
 * Draws a downward-pointing equilateral triangle in one of three states held in state: nothing, a
 * progress outline whose traced perimeter follows the drawable level, or a looping animation.
 * onLevelChange clamps the level and switches to the outline. startAnimation records a start time
 * that draw compares with the clock on every frame. For the first 300 ms of the animation, an
 * outline shrinks and a filled triangle grows until both are two thirds of full size; after that
 * the filled triangle slides down and back up the drawable's height while turning. All sizes come
 * from the intrinsic width and height minus the padding, converted from dp with the context's
 * display metrics.
 */
package com.handmark.pulltorefresh.library.internal.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import java.lang.ref.WeakReference;

/**
 * 三角形进度
 */
public class TriangleProgressDrawable extends Drawable implements Drawable.Callback{
    /**
     * Fraction of the full side by which the outline shrinks and the filled triangle grows in the
     * first phase, so both meet at two thirds of the full side.
     */
    private static final float STEP_FRACTION = 1f/3;

    /**
     * Timing in milliseconds; the shrink phase and each half of the down/up cycle both last this
     * long.
     */
    private static final int ANIM_PERIOD = 300;
    private static final int HALF_ANIM_PERIOD = ANIM_PERIOD;

    private static final int ROTATION_DEGREES = 180;

    /**
     * Height of an equilateral triangle per unit of side, used to place the bottom vertex.
     */
    private static final float TRIANGLE_HEIGHT_RATIO = (float) Math.sqrt(3) / 2;

    public static final int MAX_LEVEL = 10000;
    public static final int MIN_LEVEL = 0;

    /**
     * Clamped copy of the drawable level, read only by drawLevel.
     */
    private int level;
    private int mColor;
    private int mWidth;
    private int mHeight;
    /**
     * Clock time when the animation began; stopAnimation sets it to -1.
     */
    private long startTime;
    /**
     * 3 dp left and right, 20 dp top and 0 bottom; also reported through getPadding.
     */
    private Rect padding;
    /**
     * Reused path: the progress outline in LEVEL state and the shrinking outline in ANIM state. It
     * is reset before each rebuild.
     */
    private Path levelPath;
    /**
     * Reused path for the filled triangle, both while it grows and while it rotates.
     */
    private Path rotatePath;
    private Paint fillPaint;
    private Paint strokePaint;
    private DrawState state;

    private WeakReference<Context> contextRef;

    public TriangleProgressDrawable(Context context) {
        mColor = Color.argb(255,251,48,115);
        state = DrawState.NONE;

        contextRef = new WeakReference<>(context);

        strokePaint = new Paint();
        fillPaint = new Paint();
        levelPath = new Path();
        rotatePath = new Path();

        int padding_top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                contextRef.get().getResources().getDisplayMetrics());
        int padding_sd = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                contextRef.get().getResources().getDisplayMetrics());
        padding = new Rect(padding_sd,padding_top,padding_sd,0);

        initStrokePaint(strokePaint);
        initFillPaint(fillPaint);
    }

    /**
     * Relays redraw requests from a drawable that uses this one as its callback on to this
     * drawable's own callback, naming this drawable as the source. Nothing happens when no
     * callback is attached.
     */
    @Override
    public void invalidateDrawable(Drawable who) {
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

    /**
     * Only ANIM asks for another frame, so invalidateSelf keeps a redraw loop running until the
     * state changes. LEVEL draws once per invalidation and NONE draws nothing.
     */
    @Override
    public void draw(Canvas canvas) {
        if (state == DrawState.NONE) return;

        if (state == DrawState.LEVEL) {
            drawLevel(canvas);
        } else if (state == DrawState.ANIM) {
            // Both phases run every frame and each returns early outside its own time window, so
            // at exactly 300 ms both draw.
            drawShrinkingTriangles(canvas);
            drawRotatingTriangle(canvas);

            invalidateSelf();
        }

    }

    /**
     * Traces the perimeter clockwise from the top-left corner: the top edge, then down to the
     * bottom vertex, then back up. The level maps to three sides of travel, split into whole edges
     * and a fraction of the next. At density 1, length is 30 - 3 - 3 = 24; level 5000 gives
     * adjustableW 36, one whole edge and partialLength 0.5, ending half way down the right edge at
     * about (21, 30.4).
     */
    private void drawLevel(Canvas canvas) {
        if(level == 0) return;
        int paddingLeft = padding.left;
        int paddingRight = padding.right;
        int paddingTop = padding.top;

        final int length = getIntrinsicWidth() - paddingLeft - paddingRight;

        final int adjustableW = (int) (3 * length * (level / (float) MAX_LEVEL));
        // At MAX_LEVEL this is 3 with no remainder, so the closed triangle is drawn with no
        // partial edge.
        final int fullTriangles = adjustableW / length;
        float partialLength = (adjustableW - fullTriangles * length) / (float) length;

        levelPath.reset();
        //先画出所有完整的边
        for (int triangle = 0; triangle < fullTriangles; triangle++) {
            // Segments after the first use lineTo from the previous end point, so they must be
            // added in order starting at 1.
            addTriangleSegment(paddingLeft, paddingTop, triangle + 1, length, levelPath);
        }
        if (partialLength > 0) {
            // The partial edge starts where the whole edges end (top-left corner, top-right corner
            // or bottom vertex) and runs partialLength of the next edge.
            switch ((fullTriangles + 1)) {
                case 1://首层
                    levelPath.moveTo(paddingLeft, paddingTop);
                    levelPath.lineTo(paddingLeft + (length * partialLength), paddingTop);
                    break;
                case 2://二层
                    levelPath.moveTo((paddingLeft + length), paddingTop);
                    levelPath.lineTo((paddingLeft + length - (length * partialLength / 2)),
                            paddingTop + (length * partialLength * TRIANGLE_HEIGHT_RATIO));
                    break;
                case 3://三层
                    levelPath.moveTo(length / 2 + paddingLeft, paddingTop + length * TRIANGLE_HEIGHT_RATIO);
                    levelPath.lineTo(paddingLeft + (length - (length * partialLength)) / 2,
                            paddingTop + (length - (length * partialLength)) * TRIANGLE_HEIGHT_RATIO);
                    break;
            }
        }

        canvas.drawPath(levelPath, strokePaint);
    }

    /**
     * percent runs from 0 to 1 over the phase. The outline's side goes from length to two thirds
     * of it, while the fill's side goes from one third to two thirds. Each triangle is shifted by
     * half its lost width and half its lost height, so it stays centred in the full triangle's
     * box. At 150 ms, the outline is 5/6 of length and the fill is 1/2.
     */
    private void drawShrinkingTriangles(Canvas canvas) {
        float timeDiff = System.currentTimeMillis() - startTime;
        if (timeDiff > HALF_ANIM_PERIOD)
            return;

        float percent = timeDiff / HALF_ANIM_PERIOD;

        int paddingLeft = padding.left;
        int paddingRight = padding.right;
        int paddingTop = padding.top;

        final int length = getIntrinsicWidth() - paddingLeft - paddingRight;

        float path1length_percent = 1 - STEP_FRACTION * percent;
        int dLength = (int) (length * (1 - path1length_percent));
        int dHeight = (int) (length * (1 - path1length_percent) * TRIANGLE_HEIGHT_RATIO);
        //Path 1 - Shrinking
        buildTriangles(paddingLeft + dLength / 2, paddingTop + dHeight / 2,
                length - dLength, levelPath);
        canvas.drawPath(levelPath, strokePaint);

        //Path 2 - Shrinking
        float path2length_percent = percent * STEP_FRACTION + 0.3333333f;
        dLength = (int) (length * (1 - path2length_percent));
        dHeight = (int) (length * (1 - path2length_percent) * TRIANGLE_HEIGHT_RATIO);
        buildTriangles(paddingLeft + dLength / 2, paddingTop + dHeight / 2,
                length - dLength, rotatePath);
        canvas.drawPath(rotatePath, fillPaint);
    }


    /**
     * A filled triangle two thirds of full size, centred by leftOffset and offset, travels between
     * the top padding and maxoffset below it. Going down, down_offset grows from 0 to maxoffset
     * while the angle goes from 0 to 180, so the triangle arrives at the bottom flipped. Going up,
     * up falls back to 0 while the angle goes from 180 to 360, so it returns to the top in its
     * original orientation.
     */
    private void drawRotatingTriangle(Canvas canvas) {
        long timeDiff = System.currentTimeMillis() - startTime;
        if (timeDiff < HALF_ANIM_PERIOD)
            return;
        //Moving down
        boolean down = true;
        // After the shrink phase each 2 * HALF_ANIM_PERIOD cycle has a downward half, then an
        // upward half. A phase exactly at HALF_ANIM_PERIOD counts as upward.
        if (((timeDiff - HALF_ANIM_PERIOD) % (2 * HALF_ANIM_PERIOD)) >= HALF_ANIM_PERIOD) {
            down = false;
        }
        // At 750 ms, (750 - 300) % 600 = 450 is an upward half, and percent = 150 / 300 = 0.5,
        // giving degree 270. At 450 ms the half is downward, with degree 90.
        float percent = ((timeDiff - HALF_ANIM_PERIOD) % HALF_ANIM_PERIOD) / (float) HALF_ANIM_PERIOD;

        int paddingLeft = padding.left;
        int paddingRight = padding.right;
        int paddingTop = padding.top;
        int paddingBottom = padding.bottom;

        final int length = getIntrinsicWidth() - paddingLeft - paddingRight;

        int offset = (int) (length * STEP_FRACTION * TRIANGLE_HEIGHT_RATIO) / 2;
        int leftOffset = (int) (length * STEP_FRACTION / 2);
        // Free vertical travel: the intrinsic height less the full triangle height and the
        // padding. At density 1 this is 80 - 20 - 20 - 0 = 40.
        final int maxoffset = getIntrinsicHeight() - (int) (length * TRIANGLE_HEIGHT_RATIO) - paddingTop
                - paddingBottom;
        int up = (int) (getIntrinsicHeight() - paddingBottom - paddingTop - (length * TRIANGLE_HEIGHT_RATIO) - maxoffset * percent);
        final int down_offset = (int) (maxoffset * percent);

        int degree = (int) (ROTATION_DEGREES * percent);

        //如果是往上走,则翻转
        if (!down) {
            degree = degree + ROTATION_DEGREES;
        }

        buildTriangles(paddingLeft + leftOffset,
                paddingTop + offset + (down  ?  down_offset  : up), (int) (0.6666666f * length), rotatePath);

        // The pivot is the centre of the moving triangle's bounding box, shifted by the same
        // travel as the path, so the triangle turns in place.
        float ax = getIntrinsicWidth() / 2;
        float ay = length * TRIANGLE_HEIGHT_RATIO / 2 + paddingTop;
        // save and restore keep the rotation from affecting later drawing on the same canvas.
        canvas.save();
        canvas.rotate(degree, ax, (float) (down   ? down_offset  : up) + ay);
        canvas.drawPath(rotatePath, fillPaint);
        canvas.restore();
    }

    private void initStrokePaint(Paint strokePaint) {
        strokePaint.reset();
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(mColor);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                contextRef.get().getResources().getDisplayMetrics()));
    }

    private void initFillPaint(Paint fillPaint) {
        fillPaint.reset();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(mColor);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Replaces the path's contents with a closed triangle, given its top-left corner and side.
     */
    private void buildTriangles(int paddingLeft, int paddingTop, int length, Path path) {
        path.reset();
        addTriangleSegment(paddingLeft, paddingTop, 1, length, path);
        addTriangleSegment(paddingLeft, paddingTop, 2, length, path);
        addTriangleSegment(paddingLeft, paddingTop, 3, length, path);
    }

    /**
     * Segment 1 moves to the top-left corner and draws the top edge, 2 goes to the bottom vertex,
     * and 3 returns and closes the path. Other numbers add nothing.
     */
    private void addTriangleSegment(int paddingLeft, int paddingTop, int segment, int length, Path levelPath) {
        switch (segment) {
            case 1:
                levelPath.moveTo(paddingLeft, paddingTop);
                levelPath.lineTo(paddingLeft + length, paddingTop);
                break;
            case 2:
                levelPath.lineTo(length / 2 + paddingLeft, paddingTop + length * TRIANGLE_HEIGHT_RATIO);
                break;
            case 3:
                levelPath.lineTo(paddingLeft, paddingTop);
                levelPath.close();
                break;
        }
    }

    @Override
    protected boolean onLevelChange(int level) {
        if (level > MAX_LEVEL) level = MAX_LEVEL;
        else if (level < MIN_LEVEL) level = MIN_LEVEL;

        this.level = level;
        state = DrawState.LEVEL;
        invalidateSelf();

        return super.onLevelChange(level);
    }

    /**
     * 开始动画
     */
    public void startAnimation() {
        // A call while already animating keeps the first startTime, so the animation does not
        // restart.
        if(state != DrawState.ANIM) {
            startTime = System.currentTimeMillis();
            state = DrawState.ANIM;
            invalidateSelf();
        }
    }

    /**
     * 结束动画
     */
    public void stopAnimation() {
        // NONE makes draw return at once, and the ANIM redraw loop stops because nothing calls
        // invalidateSelf again.
        if(state != DrawState.NONE) {
            startTime = -1;
            state = DrawState.NONE;
            invalidateSelf();
        }
    }

    @Override
    public void setAlpha(int i) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    @Override
    public boolean getPadding(Rect padding) {
        padding.set(this.padding.left, this.padding.top, this.padding.right, this.padding.bottom);
        return true;
    }

    /**
     * Computed once from 30 dp and cached, with 0 marking not yet computed. The height is cached
     * the same way from 80 dp.
     */
    @Override
    public int getIntrinsicWidth() {
        if (mWidth == 0)
            mWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30,
                    contextRef.get().getResources().getDisplayMetrics());
        return mWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        if (mHeight == 0)
            mHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80,
                    contextRef.get().getResources().getDisplayMetrics());
        return mHeight;
    }

    /**
     * Drawable当前的状态
     */
    private enum DrawState {
        LEVEL, ANIM, NONE
    }
}
