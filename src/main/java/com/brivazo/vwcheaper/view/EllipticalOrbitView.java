/*
 * Draws the outline of an oval inside the view's bounds, with an arc whose sweep grows while a
 * ValueAnimator runs. startAnimation makes the view visible and animates sweepAngle from 0 to 360.
 * Each update stores the new angle and schedules a redraw, and onDraw draws the arc up to that
 * angle. Until then sweepAngle is 0.
 */
package com.brivazo.vwcheaper.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ixronex.utils.ScreenTools;
import com.brivazo.vwcheaper.R;

/**
 * The landing screen's orbit: a white ellipse, filling the view, that is drawn round from the top
 * once startAnimation runs, the way LogoMouthView draws the mouth.
 */
public class EllipticalOrbitView extends View {
    private Paint mPaint;
    /**
     * Degrees of arc drawn so far; written by the animator's update listener and read in onDraw.
     */
    private float sweepAngle;

    public EllipticalOrbitView(Context context) {
        super(context);
        initPaint();
    }

    public EllipticalOrbitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public EllipticalOrbitView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        mPaint = new Paint();
        mPaint.setColor(getResources().getColor(R.color.white));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(ScreenTools.getInstance().dipToPx(4));
        mPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A stroke is centred on the path, so insetting by half its width keeps the whole line
        // inside the view; e.g. a 12px stroke gives a 6px inset on each side.
        float inset = mPaint.getStrokeWidth() / 2;
        RectF oval = new RectF(inset, inset, getWidth() - inset, getHeight() - inset);
        // In Canvas angles -90 is the top and angles grow clockwise, so the arc grows clockwise
        // from the top; false leaves out the lines to the centre, so only the outline is drawn.
        canvas.drawArc(oval, -90, sweepAngle, false, mPaint);
    }

    /** Shows the view and sweeps the orbit from 0 to 360 degrees in 720 ms. */
    public void startAnimation() {
        setVisibility(VISIBLE);
        ValueAnimator animator = ValueAnimator.ofFloat(0, 360);
        animator.setDuration(720);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                sweepAngle = (Float) animator.getAnimatedValue();
                // Schedules onDraw to run again with the angle just stored.
                postInvalidate();
            }
        });
        animator.start();
    }
}
