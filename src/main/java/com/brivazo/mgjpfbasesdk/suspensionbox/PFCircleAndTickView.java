/*
 * Draws an animated success mark: an arc that sweeps to 300 degrees, followed by two strokes that
 * form a tick. Three ValueAnimators run in sequence inside one AnimatorSet. Each writes one field
 * (sweepAngle, firstTickLength or secondTickLength) and invalidates, and onDraw combines those
 * fields with the centre and radius from updateGeometry. Every size change restarts the animation,
 * and an optional CircleAnimationListener hears when the set starts and when it ends.
 */
package com.brivazo.mgjpfbasesdk.suspensionbox;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.brivazo.mgjpfbasesdk.sms.ScreenUtil;

public class PFCircleAndTickView extends View {

    /**
     * A single stroke width is used for the arc and both tick strokes.
     */
    private float mStrokeWidth = ScreenUtil.dip2px(5);
    private final RectF arcRect = new RectF();
    private float mCenterX;
    private float mCenterY;
    private float mRadius;
    /**
     * Sweep in degrees, from 0 to 300.
     */
    private int sweepAngle;

    /**
     * Boxed because the animators deliver Float values.
     */
    private Float firstTickLength = 0f;
    private Float secondTickLength = 0f;

    //绘制图形动画，分三段
    private AnimatorSet animatorSet = new AnimatorSet();
    //绘制圆形动画
    private ValueAnimator sweepAnimator;
    //绘制第一个对号动画
    private ValueAnimator firstTickAnimator;
    //绘制第二个对号动画
    private ValueAnimator secondTickAnimator;


    /**
     * PADDING shrinks the radius from the shorter side; tickOffset raises both tick strokes by the
     * same amount.
     */
    private final float PADDING = ScreenUtil.dip2px(3);
    private final float tickOffset = ScreenUtil.dip2px(2);

    private Paint paint;

    private CircleAnimationListener animationListener;


    public PFCircleAndTickView(Context context) {
        this(context, null);
    }

    public PFCircleAndTickView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PFCircleAndTickView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(mStrokeWidth);
        paint.setColor(Color.rgb(243, 81, 112));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Both tick strokes run at 45 degrees. With r = 54 the first starts at (cx-27, cy-off)
        // and, at its full length r/2.5 = 21.6, ends at (cx-5.4, cy+21.6-off). That is exactly
        // where the second stroke starts (cx - r/10, cy + 0.4r - off), and the second then rises
        // to the right.
        super.onDraw(canvas);

        //绘制圆弧
        arcRect.left = mCenterX - mRadius;
        arcRect.top = mCenterY - mRadius;
        arcRect.right = mCenterX + mRadius;
        arcRect.bottom = mCenterY + mRadius;
        // useCenter is false, so only the outline is drawn. Sweeping clockwise from the 3 o'clock
        // point and stopping at 300 degrees leaves a 60 degree gap.
        canvas.drawArc(arcRect, 0, sweepAngle, false, paint);

        //绘制第一个对号线
        canvas.drawLine(mCenterX - mRadius / 2,
                mCenterY - tickOffset,
                mCenterX - mRadius / 2 + firstTickLength,
                mCenterY - tickOffset + firstTickLength, paint);

        //绘制第二个对号线
        canvas.drawLine(mCenterX - mRadius / 10,
                mCenterY + mRadius * 4 / 10 - tickOffset,
                mCenterX - mRadius / 10 + secondTickLength,
                mCenterY + mRadius * 4 / 10 - tickOffset - secondTickLength, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // If the set is still running, startAnimation does nothing, so the running animation keeps
        // the centre and radius from the earlier size.
        startAnimation();
    }

    private void updateGeometry() {
        int mWidth = getWidth();
        int mHeight = getHeight();

        // Example: a 200x120 px view with PADDING at 6 px gives a centre of (100, 60) and a radius
        // of (120 - 12) / 2 = 54. Width and height are halved with integer division, so a width of
        // 201 also gives 100.
        int finalHeight = Math.min(mHeight, mWidth);
        mCenterX = mWidth / 2;
        mCenterY = mHeight / 2;
        mRadius = (finalHeight - PADDING * 2) / 2;
    }

    public void startAnimation() {
        // The field starts as an AnimatorSet that is not running, so the first call always gets
        // through.
        if (animatorSet == null || !animatorSet.isRunning()) {
            // Values are reset and the geometry recomputed before the new animators are built,
            // because their end values depend on mRadius.
            resetState();
            updateGeometry();
            sweepAnimator = ValueAnimator.ofInt(0, 300);
            // With r = 54 and PADDING 6, the first stroke grows to 21.6 px and the second to 60
            // px.
            firstTickAnimator = ValueAnimator.ofFloat(0, mRadius / 2.5F);
            secondTickAnimator = ValueAnimator.ofFloat(0, mRadius + PADDING);
            // The steps run one after another, for 200 + 150 + 150 = 500 ms in total.
            sweepAnimator.setDuration(200);
            firstTickAnimator.setDuration(150);
            secondTickAnimator.setDuration(150);

            sweepAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    sweepAngle = (Integer) animation.getAnimatedValue();
                    invalidate();
                }
            });
            firstTickAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    firstTickLength = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            secondTickAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    secondTickLength = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });

            animatorSet = new AnimatorSet();
            // Together these two rules give the order sweep, then first tick, then second tick.
            animatorSet.play(sweepAnimator).before(firstTickAnimator);
            animatorSet.play(secondTickAnimator).after(firstTickAnimator);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Calls stop() before notifying, so the listener sees every animator already
                    // ended.
                    stop();
                    if (animationListener != null) {
                        animationListener.onFinish();
                    }
                }
            });
            animatorSet.start();

            // onStart is sent after the set has been started, and onFinish comes from the set's
            // end listener above.
            if (animationListener != null) {
                animationListener.onStart();
            }
        }
    }

    public void stop() {
        if (sweepAnimator != null) {
            // end() moves each animator to its final value, so calling stop() from outside leaves
            // the field values at the complete mark.
            sweepAnimator.end();
        }
        if (firstTickAnimator != null) {
            firstTickAnimator.end();
        }
        if (secondTickAnimator != null) {
            secondTickAnimator.end();
        }
        clearAnimation();
    }


    /**
     * Only clears the values and does not invalidate, so the view changes on screen only at the
     * next redraw.
     */
    public void resetState() {
        sweepAngle = 0;
        firstTickLength = 0f;
        secondTickLength = 0f;
    }

    public void setCircleAnimatorEndListener(CircleAnimationListener listener) {
        // Only one listener is kept and each call replaces it; null is allowed because both
        // callbacks are checked first.
        this.animationListener = listener;
    }

    public interface CircleAnimationListener {
        void onStart();
        void onFinish();
    }
}
