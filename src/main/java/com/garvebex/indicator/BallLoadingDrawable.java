/*
 * Draws a small figure of two filled dots above a stroked half-circle with two short legs, using
 * dp coordinates scaled by toPx. Callers drive it in order: startDropAnimation drops the dots in
 * one after the other and lifts them with the arc, startBounceAnimation then bobs each dot and leg
 * knob on repeat, and clearStatus cancels both sets and returns every offset to rest. Animator
 * listeners write the offset fields and call invalidateSelf, and draw reads them on the next
 * frame, so those fields are the only state the phases share.
 */
package com.garvebex.indicator;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.animation.DecelerateInterpolator;

import com.brivazo.hotpatch.BreakPreverified;

import java.util.ArrayList;

public class BallLoadingDrawable extends Drawable implements Drawable.Callback {

    protected float density;
    protected Paint strokePaint;
    protected Paint fillPaint;
    /**
     * A value of -1 hides the part in draw. This field and the next two get real dp offsets from
     * the drop animators, and clearStatus puts -1 back.
     */
    float arcOffset = -1;
    float leftDotOffset = -1;
    float rightDotOffset = -1;
    /**
     * Extra lift in dp once the arc rises, 0 at rest and 11 at the end of the drop.
     */
    float leftDotDrop = 0;
    float rightDotDrop = 0;
    /**
     * Bounce lift in dp, going 0 to 6 and back over each 640ms cycle.
     */
    float leftBounce = 0;
    float rightBounce = 0;
    /**
     * How far each leg knob rises above the arc end, 0 to 2 dp during a bounce.
     */
    float leftLegOffset = 0;
    float rightLegOffset = 0;
    protected int dotColor = Color.parseColor("#f6c10f");
    /**
     * Built on the first start call and kept, so later calls restart the same instances instead of
     * stacking new listeners.
     */
    private ArrayList<ValueAnimator> dropAnimators = new ArrayList<>();
    private ArrayList<ValueAnimator> bounceAnimators = new ArrayList<>();

    public BallLoadingDrawable(Context context) {
        // Never runs; only references BreakPreverified.
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
        init(context);
    }

    /**
     * Both paints use dotColor. The stroke paint draws the legs and arc 1dp wide, e.g. 3px at
     * density 3.
     */
    public void init(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        fillPaint = new Paint();
        fillPaint.setColor(dotColor);
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        strokePaint = new Paint();
        strokePaint.setColor(dotColor);
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(toPx(1));
    }

    /**
     * Passes the request to this drawable's own callback with itself as the source, and drops it
     * when no callback is set; the two methods below do the same.
     */
    @Override public void invalidateDrawable(Drawable who) {
        final Callback callback = getCallback();
        if (callback != null) {
            callback.invalidateDrawable(this);
        }
    }

    @Override public void scheduleDrawable(Drawable who, Runnable what, long when) {
        final Callback cb = getCallback();
        if (cb != null) {
            cb.scheduleDrawable(this, what, when);
        }
    }

    @Override public void unscheduleDrawable(Drawable who, Runnable what) {
        final Callback cb = getCallback();
        if (cb != null) {
            cb.unscheduleDrawable(this, what);
        }
    }

    /**
     * Offsets are subtracted from y, so a larger offset moves a part up the canvas.
     */
    @Override public void draw(Canvas canvas) {

        if (leftDotOffset != -1) {
            // The left dot sits at y 5dp when its offset is 55.5 and lands at 60.5dp at 0. The
            // 11dp arc drop then brings it to 49.5dp before any bounce.
            canvas.drawCircle(toPx(5.5f), toPx(60.5f - leftDotOffset - leftDotDrop - leftBounce), toPx(4.5f), fillPaint);
        }
        if (rightDotOffset != -1) {
            canvas.drawCircle(toPx(22.5f), toPx(60.5f - rightDotOffset - rightDotDrop - rightBounce), toPx(4.5f), fillPaint);
        }
        if (arcOffset != -1) {
            // Each leg is a vertical line from 1.5dp below the arc end up to a 1.5dp knob, which
            // the leg offset lifts by up to 2dp.
            canvas.drawCircle(toPx(6.5f), toPx(73 - arcOffset - leftLegOffset), toPx(1.5f), fillPaint);
            canvas.drawLine(toPx(6.5f), toPx(74.5f - arcOffset), toPx(6.5f), toPx(73 - arcOffset - leftLegOffset), strokePaint);
            canvas.drawCircle(toPx(21.5f), toPx(73 - arcOffset - rightLegOffset), toPx(1.5f), fillPaint);
            canvas.drawLine(toPx(21.5f), toPx(74.5f - arcOffset), toPx(21.5f), toPx(73 - arcOffset - rightLegOffset), strokePaint);
            // A 15dp box centred on (14, 73 - arcOffset) swept from 0 to 179 degrees draws the
            // lower half circle, so its ends meet the leg bases at x 6.5 and 21.5.
            canvas.drawArc(new RectF(toPx(6.5f), toPx(65.5f - arcOffset), toPx(21.5f), toPx(80.5f - arcOffset)), 0, 179, false, strokePaint);
        }
    }


    public void startDropAnimation() {

        // Later calls restart the four stored animators with their original delays and listeners.
        if (dropAnimators != null && dropAnimators.size() > 0) {
            for (ValueAnimator animator : dropAnimators) {
                animator.start();
            }
        } else {
            // Timeline: the left dot falls over 0-80ms, the right dot over 80-160ms, the arc and
            // left lift over 80-280ms, and the right lift over 160-360ms.
            ValueAnimator dropAnimator = ValueAnimator.ofFloat(1, 0);
            dropAnimator.setDuration(80);
            dropAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                {
                    // Never runs; only references BreakPreverified.
                    if (Boolean.FALSE) {
                        try {
                            Class<BreakPreverified> c = BreakPreverified.class;
                        } catch (Throwable e) {}
                    }
                }

                @Override public void onAnimationUpdate(ValueAnimator animation) {
                    // The value runs 1 to 0, so the left offset goes from 55.5dp to 0, e.g. 27.75
                    // at value 0.5.
                    float var = (float) animation.getAnimatedValue() * 55.5f;
                    leftDotOffset = var;
                    invalidateSelf();
                }
            });
            ValueAnimator dropAnimator2 = ValueAnimator.ofFloat(1, 0);
            dropAnimator2.setDuration(80);
            // Waits until the left dot has landed.
            dropAnimator2.setStartDelay(80);
            dropAnimator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                {
                    // Never runs; only references BreakPreverified.
                    if (Boolean.FALSE) {
                        try {
                            Class<BreakPreverified> c = BreakPreverified.class;
                        } catch (Throwable e) {}
                    }
                }

                @Override public void onAnimationUpdate(ValueAnimator animation) {
                    float var = (float) animation.getAnimatedValue() * 55.5f;
                    rightDotOffset = var;
                    invalidateSelf();
                }
            });
            ValueAnimator arcAnimator = ValueAnimator.ofFloat(0, 1);
            arcAnimator.setDuration(200);
            arcAnimator.setStartDelay(80);
            arcAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                {
                    // Never runs; only references BreakPreverified.
                    if (Boolean.FALSE) {
                        try {
                            Class<BreakPreverified> c = BreakPreverified.class;
                        } catch (Throwable e) {}
                    }
                }

                @Override public void onAnimationUpdate(ValueAnimator animation) {
                    // Raises the arc and the left dot together from 0 to 11dp, so the dot stays on
                    // the arc. The right dot follows 80ms later through the next animator.
                    float var = (float) animation.getAnimatedValue() * 11f;
                    arcOffset = var;
                    leftDotDrop = var;
                    invalidateSelf();
                }
            });
            ValueAnimator arcAnimator2 = ValueAnimator.ofFloat(0, 1);
            arcAnimator2.setDuration(200);
            arcAnimator2.setStartDelay(160);
            arcAnimator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                {
                    // Never runs; only references BreakPreverified.
                    if (Boolean.FALSE) {
                        try {
                            Class<BreakPreverified> c = BreakPreverified.class;
                        } catch (Throwable e) {}
                    }
                }

                @Override public void onAnimationUpdate(ValueAnimator animation) {
                    float var = (float) animation.getAnimatedValue() * 11f;
                    rightDotDrop = var;
                    invalidateSelf();
                }
            });
            // Start delays, not the order of these calls, set the sequence.
            dropAnimator.start();
            dropAnimator2.start();
            arcAnimator2.start();
            arcAnimator.start();

            // Filled only here, so this branch runs once per instance.
            dropAnimators.add(dropAnimator);
            dropAnimators.add(dropAnimator2);
            dropAnimators.add(arcAnimator);
            dropAnimators.add(arcAnimator2);
        }
    }

    public void startBounceAnimation() {
        // Animators that are still running are skipped, so a repeated call does not restart the
        // bounce mid-cycle.
        if (bounceAnimators != null && bounceAnimators.size() > 0) {
            for (ValueAnimator animator : bounceAnimators) {
                if (!animator.isRunning()) {
                    animator.start();
                }
            }
        } else {
            // Keyframes 0, 1, 0 give one rise and fall per 640ms, repeated until clearStatus
            // cancels it.
            ValueAnimator bounceAnimator = ValueAnimator.ofFloat(0, 1, 0);
            bounceAnimator.setInterpolator(new DecelerateInterpolator());
            bounceAnimator.setDuration(640);
            bounceAnimator.setRepeatCount(ValueAnimator.INFINITE);
            bounceAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                {
                    // Never runs; only references BreakPreverified.
                    if (Boolean.FALSE) {
                        try {
                            Class<BreakPreverified> c = BreakPreverified.class;
                        } catch (Throwable e) {}
                    }
                }

                @Override public void onAnimationUpdate(ValueAnimator animation) {
                    float var = (float) animation.getAnimatedValue();
                    // At the peak value 1 the dot lifts 6dp and the leg knob 2dp.
                    leftBounce = var * 6;
                    leftLegOffset = var * 2;
                    invalidateSelf();
                }
            });

            ValueAnimator bounceAnimator2 = ValueAnimator.ofFloat(0, 1, 0);
            bounceAnimator2.setInterpolator(new DecelerateInterpolator());
            bounceAnimator2.setDuration(640);
            // A 160ms delay, a quarter of the cycle, keeps the right side out of phase with the
            // left.
            bounceAnimator2.setStartDelay(160);
            bounceAnimator2.setRepeatCount(ValueAnimator.INFINITE);
            bounceAnimator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                {
                    // Never runs; only references BreakPreverified.
                    if (Boolean.FALSE) {
                        try {
                            Class<BreakPreverified> c = BreakPreverified.class;
                        } catch (Throwable e) {}
                    }
                }

                @Override public void onAnimationUpdate(ValueAnimator animation) {
                    float var = (float) animation.getAnimatedValue();
                    rightBounce = var * 6;
                    rightLegOffset = var * 2;
                    invalidateSelf();
                }
            });

            bounceAnimator.start();
            bounceAnimator2.start();

            bounceAnimators.add(bounceAnimator);
            bounceAnimators.add(bounceAnimator2);
        }
    }

    @Override public int getIntrinsicWidth() {
        // 28dp covers both dots, since the right dot's edge is at 22.5 + 4.5 = 27dp.
        return (int) toPx(28);
    }

    @Override public int getIntrinsicHeight() {
        // 85dp spans from the highest drop position (top edge at 0.5dp) to the arc bottom at
        // 80.5dp.
        return (int) toPx(85);
    }

    @Override public void setAlpha(int alpha) {

    }

    @Override public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    public void clearStatus() {
        // Acts only when some part is visible, meaning a drop has begun updating.
        if (leftDotOffset != -1 || rightDotOffset != -1 || arcOffset != -1) {
            leftDotOffset = -1;
            rightDotOffset = -1;
            arcOffset = -1;
            leftDotDrop = 0;
            rightDotDrop = 0;
            leftBounce = 0;
            rightBounce = 0;
            leftLegOffset = 0;
            rightLegOffset = 0;
            // Offsets are reset before the animators are cancelled, and one invalidate then draws
            // nothing, since all parts are at -1.
            endAnimators(dropAnimators);
            endAnimators(bounceAnimators);
            invalidateSelf();
        }
    }

    private void endAnimators(ArrayList<ValueAnimator> animators) {
        for (ValueAnimator animator : animators) {
            // isStarted also catches animators still inside their start delay, for which isRunning
            // is false.
            if (animator.isRunning() || animator.isStarted()) {
                animator.cancel();
            }
        }
    }

    public float toPx(float dp) {
        // Multiplies by the display density, e.g. 4.5dp at density 3 gives 13.5px.
        return density * dp;
    }
}
