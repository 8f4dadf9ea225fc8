/*
 * Draws a white stroked arc that grows from left to right along the lower half of an oval, then
 * adds a filled dot near its right end once the arc is almost complete. startAnimation drives
 * sweepAngle from 0 to 180 and requests a redraw on each frame. The view always sizes itself to 93
 * by 50 dp.
 */
package com.brivazo.vwcheaper.view;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.ixronex.utils.ScreenTools;
import com.brivazo.vwcheaper.R;

public class LogoMouthView extends View {
    private Paint mPaint;
    private Paint dotPaint;
    private float sweepAngle;

    public LogoMouthView(Context context) {
        super(context);
        initPaints();
    }

    public LogoMouthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public LogoMouthView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LogoMouthView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaints();
    }

    /**
     * The stroke paint is used for the arc, 6 dp wide, and the fill paint for the dot; both are
     * white and anti-aliased.
     */
    private void initPaints() {
        mPaint = new Paint();
        mPaint.setColor(getResources().getColor(R.color.white));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(toPx(6));
        mPaint.setAntiAlias(true);
        dotPaint = new Paint();
        dotPaint.setColor(getResources().getColor(R.color.white));
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the measure specs from the parent, so the view keeps 93 by 50 dp whatever space
        // it is offered.
        setMeasuredDimension((int) toPx(93), (int) toPx(50));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The oval spans 81 by 88 dp and is shifted to x 6..87 and y -41..47 dp. Its centre then
        // sits about 3 dp from the top, so only the lower half falls inside the 50 dp height.
        RectF rectF = new RectF(0, 0, toPx(81), toPx(88));
        rectF.offset(toPx(6), -toPx(41));
        // Android measures angles clockwise, so starting at 180 (the left point) with a negative
        // sweep runs down through the bottom. A sweep of -180 ends at the right point.
        canvas.drawArc(rectF, 180, -sweepAngle, false, mPaint);
        // The dot, a 14 dp circle centred at (86, 8) dp, appears only once the sweep reaches 175,
        // near the arc's right end.
        if(sweepAngle >= 175) {
            RectF rectF1 = new RectF(0, 0, toPx(14), toPx(14));
            rectF1.offset(toPx(79), toPx(1));
            canvas.drawArc(rectF1, 0, 360, true, dotPaint);
        }
    }

    /**
     * Every size in this view is given in dp and converted here.
     */
    private float toPx(float dp) {
        return ScreenTools.getInstance().dipToPx(dp);
    }


    public void startAnimation() {
        // Makes the view visible before the first frame, since the arc starts at a sweep of zero.
        setVisibility(VISIBLE);
        ValueAnimator animator = ValueAnimator.ofFloat(0,180);
        animator.setDuration(360);
        animator.setRepeatCount(0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // Each animated value becomes the sweep used by onDraw, and postInvalidate
                // schedules the redraw.
                sweepAngle = (Float)animator.getAnimatedValue();
                postInvalidate();
            }
        });
        animator.start();
    }
}
