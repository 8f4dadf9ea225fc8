/*
 * Draws a small face of two filled eye circles and a smiling mouth, positioned in dp and scaled by
 * screen density, and animates it through float offset fields that draw() subtracts from fixed y
 * coordinates. downAnimate() drops the eyes in one after the other, then lifts the eyes and mouth
 * by 11 dp; shadeAnimator() then bobs each side up and down in an endless loop. Each animator
 * update writes its fields and calls invalidateSelf(), so the picture follows the animators. The
 * eye-down and mouth-up fields start at -1, which hides those parts until an animation sets them,
 * and clearStatus() returns everything to that state and cancels the animators.
 */
package com.garvebex.drawable;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;

public class VwCheaperRefreshDrawable extends Drawable implements Drawable.Callback {

    /**
     * Display density, the dp-to-pixel factor used by dp2px(); it is set in init(), so all drawing
     * depends on init() having run.
     */
    protected float mScreenDestiny;
    protected Paint mCirclePain;
    protected Paint mLipPain;

    //画面绘制
    float mMouthUpDiff = -1; float mLeftEyeDownDiff = -1; float mRightEyeDownDiff = -1;
    /**
     * Lift of each eye after its drop, from 0 to 11 dp; the three fields declared just above use
     * -1 as a "not shown yet" marker instead.
     */
    float mLeftEyeUpDiff = 0; float mRightEyeUpDiff = 0;
    /**
     * Periodic lift from shadeAnimator(): up to 6 dp for an eye and up to 2 dp for a mouth corner.
     */
    float mLeftEyeShadeDiff = 0; float mRightEyeShadeDiff = 0; float mLeftMouthShadeDiff = 0; float mRightMouthShadeDiff = 0;

    /**
     * Field initializers run before the constructor body, so this color is already set when init()
     * gives it to both paints.
     */
    protected int mDrawColor = Color.parseColor("#f6c10f");

    /**
     * Animators are built on the first call and kept here, so later calls restart the same
     * instances instead of creating new ones.
     */
    private ArrayList<ValueAnimator> mDownAnimatorList = new ArrayList<ValueAnimator>();
    private ArrayList<ValueAnimator> mShadeAnimatorList = new ArrayList<ValueAnimator>();

    public VwCheaperRefreshDrawable(Context context) {
        init(context);
    }

    public void init(Context context) {
        mScreenDestiny = context.getResources().getDisplayMetrics().density;

        mCirclePain = new Paint();
        mCirclePain.setColor(mDrawColor);
        mCirclePain.setAntiAlias(true);
        mCirclePain.setStyle(Paint.Style.FILL_AND_STROKE);

        mLipPain = new Paint();
        mLipPain.setColor(mDrawColor);
        mLipPain.setAntiAlias(true);
        mLipPain.setStyle(Paint.Style.STROKE);//空心
        mLipPain.setStrokeWidth(dp2px(1));
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        // Passes invalidation on to this drawable's own callback, reporting this drawable as the
        // source; nothing happens when no callback is attached.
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
        //左眼
        if (mLeftEyeDownDiff != -1) {
            // Eye centre y starts from 60.5 dp; at the start of the drop mLeftEyeDownDiff is 55.5,
            // giving y = 5 dp, and after the drop and full lift it is 60.5 - 0 - 11 = 49.5 dp.
            canvas.drawCircle(dp2px(5.5f), dp2px(60.5f - mLeftEyeDownDiff - mLeftEyeUpDiff - mLeftEyeShadeDiff), dp2px(4.5f), mCirclePain);
        }
        //右眼
        if (mRightEyeDownDiff != -1) {
            canvas.drawCircle(dp2px(22.5f), dp2px(60.5f - mRightEyeDownDiff - mRightEyeUpDiff - mRightEyeShadeDiff), dp2px(4.5f), mCirclePain);
        }

        //嘴巴
        if (mMouthUpDiff != -1) {
            //微笑
            canvas.drawCircle(dp2px(6.5f), dp2px(73f - mMouthUpDiff - mLeftMouthShadeDiff), dp2px(1.5f), mCirclePain);
            // Joins a point 1.5 dp below the corner circle's resting centre to its current centre,
            // so the corner stays connected to the lip as the shade animation raises it.
            canvas.drawLine(dp2px(6.5f), dp2px(74.5f - mMouthUpDiff), dp2px(6.5f), dp2px(73f - mMouthUpDiff - mLeftMouthShadeDiff), mLipPain);

            canvas.drawCircle(dp2px(21.5f), dp2px(73f - mMouthUpDiff - mRightMouthShadeDiff), dp2px(1.5f), mCirclePain);
            canvas.drawLine(dp2px(21.5f), dp2px(74.5f - mMouthUpDiff), dp2px(21.5f), dp2px(73f - mMouthUpDiff - mRightMouthShadeDiff), mLipPain);

            // A 15 dp square centred on (14, 73 - mMouthUpDiff), so the arc's ends meet the corner
            // circles at x 6.5 and 21.5.
            RectF oval2 = new RectF(dp2px(6.5f), dp2px(65.5f - mMouthUpDiff), dp2px(21.5f), dp2px(80.5f - mMouthUpDiff));// 嘴巴弧线的外接矩形
            // Angles run clockwise from 3 o'clock with y pointing down, so sweeping 179 degrees
            // from 0 draws the lower half of the circle, a smile.
            canvas.drawArc(oval2, 0, 179, false, mLipPain);//画弧，空心扇形
        }
    }

    /**
     * On the first call builds and starts four animators; later calls restart the cached ones in
     * list order.
     */
    public void downAnimate() {
        if (mDownAnimatorList != null && mDownAnimatorList.size() > 0) {
            for (ValueAnimator valueAnimator : mDownAnimatorList) {
                valueAnimator.start();
            }
        } else {
            //左眼
            ValueAnimator animator1 = ValueAnimator.ofFloat(1f, 0f);
            // Timeline from start: left eye drops over 0–80 ms, right eye over 80–160 ms, left eye
            // and mouth rise over 80–280 ms, right eye rises over 160–360 ms.
            animator1.setDuration(80);
            animator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (Float) animation.getAnimatedValue();
                    // The offset runs from 55.5 down to 0 dp, moving the eye from y 5 dp to its
                    // resting 60.5 dp.
                    mLeftEyeDownDiff = value * 55.5f;

                    invalidateSelf();
                }
            });

            //右眼
            ValueAnimator animator2 = ValueAnimator.ofFloat(1f, 0f);
            animator2.setDuration(80);
            animator2.setStartDelay(80);
            animator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (Float) animation.getAnimatedValue();
                    mRightEyeDownDiff = value * 55.5f;

                    invalidateSelf();
                }
            });

            //向上
            ValueAnimator animator3 = ValueAnimator.ofFloat(0f, 1f);
            animator3.setDuration(200);
            animator3.setStartDelay(80);
            animator3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (Float) animation.getAnimatedValue();
                    float diff = value * 11;

                    mLeftEyeUpDiff = diff;
                    // The mouth shares the left eye's rise value, so both reach 11 dp together.
                    mMouthUpDiff = diff;
                    invalidateSelf();
                }
            });
            ValueAnimator animator4 = ValueAnimator.ofFloat(0f, 1f);
            animator4.setDuration(200);
            animator4.setStartDelay(160);
            animator4.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (Float) animation.getAnimatedValue();
                    float diff = value * 11;

                    mRightEyeUpDiff = diff;
                    invalidateSelf();
                }
            });

            animator1.start();
            animator2.start();
            animator4.start();
            animator3.start();

            mDownAnimatorList.add(animator1);
            mDownAnimatorList.add(animator2);
            mDownAnimatorList.add(animator3);
            mDownAnimatorList.add(animator4);
        }
    }

    public void shadeAnimator() {
        if (mShadeAnimatorList != null && mShadeAnimatorList.size() > 0) {
            for (ValueAnimator valueAnimator : mShadeAnimatorList) {
                // Only stopped animators are started, so repeated calls leave a running loop as it
                // is.
                if (!valueAnimator.isRunning()) {
                    valueAnimator.start();
                }
            }
        } else {
            // Values go 0 to 1 and back to 0 in each 640 ms cycle, eased by a decelerate
            // interpolator, and repeat until cancelled; at the peak the left eye is lifted 6 dp
            // and the left mouth corner 2 dp.
            ValueAnimator animator1 = ValueAnimator.ofFloat(0f, 1f, 0f);
            animator1.setInterpolator(new DecelerateInterpolator());
            animator1.setDuration(640);
            animator1.setRepeatCount(ValueAnimator.INFINITE);
            animator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (Float) animation.getAnimatedValue();
                    mLeftEyeShadeDiff = value * 6;
                    mLeftMouthShadeDiff = value * 2;
                    invalidateSelf();
                }
            });

            ValueAnimator animator2 = ValueAnimator.ofFloat(0f, 1f, 0f);
            animator2.setInterpolator(new DecelerateInterpolator());
            animator2.setDuration(640);
            // The 160 ms delay puts the right side behind the left, so the two sides bob out of
            // step.
            animator2.setStartDelay(160);
            animator2.setRepeatCount(ValueAnimator.INFINITE);
            animator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (Float) animation.getAnimatedValue();
                    mRightEyeShadeDiff = value * 6;
                    mRightMouthShadeDiff = value * 2;
                    invalidateSelf();
                }
            });

            animator1.start();
            animator2.start();

            mShadeAnimatorList.add(animator1);
            mShadeAnimatorList.add(animator2);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        // 28 dp covers the right eye's outer edge at 22.5 + 4.5 = 27 dp; 85 dp in height covers
        // the mouth arc's lowest point at 80.5 dp.
        return (int)dp2px(28);
    }

    @Override
    public int getIntrinsicHeight() {
        return (int)dp2px(85);
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter cf) {

    }

    @Override
    public int getOpacity() {
        // 0 is the value of PixelFormat.UNKNOWN.
        return 0;
    }

    public void clearStatus() {
        // Acts only when some part is visible, meaning any of the three marker fields is not -1;
        // otherwise the call does nothing, not even cancel animators.
        if (mLeftEyeDownDiff != -1 || mRightEyeDownDiff != -1 || mMouthUpDiff != -1) {
            mLeftEyeDownDiff = -1f; mRightEyeDownDiff = -1f; mMouthUpDiff = -1f;
            mLeftEyeUpDiff = 0; mRightEyeUpDiff = 0;
            mLeftEyeShadeDiff = 0; mRightEyeShadeDiff = 0; mLeftMouthShadeDiff = 0; mRightMouthShadeDiff = 0;
            //stop
            stopAnimator(mDownAnimatorList);
            stopAnimator(mShadeAnimatorList);
            // Redraws after the reset so draw() hides the eyes and mouth.
            invalidateSelf();
        }
    }

    private void stopAnimator(ArrayList<ValueAnimator> valueAnimators) {
        for (ValueAnimator animator : valueAnimators) {
            // Cancels animators that are running or still waiting out a start delay; cancelled
            // ones stay in their lists for the next downAnimate() or shadeAnimator() call.
            if (animator.isRunning() || animator.isStarted()) {
                animator.cancel();
            }
        }
    }

    public float dp2px(float value) {
        // With density 2.0, for example, the 4.5 dp eye radius becomes 9 px.
        return mScreenDestiny * value;
    }
}
