/*
 * Two-layer cross-fade that keeps its progress in the drawable's level. While a transition runs,
 * draw moves mAlpha from mFrom to endAlpha over mDuration, stores it as a level and lets
 * TransitionDrawable paint. Once the transition stops, draw paints both layers itself, with alphas
 * derived from the level. reverseTransition can turn a fade around part-way, starting from the
 * current alpha.
 */
package com.brivazo.detail.component.e;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.SystemClock;

public class CrossFadeDrawable extends TransitionDrawable {

    public static final int MAX_LEVEL = 10000;

    private static final int STATE_START = 0;
    private static final int STATE_RUNNING = 1;
    private static final int STATE_RESET = 2;

    private int fullDuration;

    private int mFrom, endAlpha;

    private boolean mReverse;
    private boolean running;

    private int mDuration;
    private long startTime;

    /**
     * STATE_START makes the next draw record startTime, STATE_RUNNING interpolates, and
     * STATE_RESET ends the run at the next draw.
     */
    private int state = STATE_RESET;

    private int mAlpha = 0;

    public CrossFadeDrawable(Drawable[] layers) {
        super(layers);
    }

    public void startTransition(int durationMillis) {
        state = STATE_START;
        mFrom = 0;
        endAlpha = 255;

        mAlpha = 0;
        mDuration = durationMillis;
        this.fullDuration = durationMillis;
        running = true;
        mReverse = false;

        super.startTransition(durationMillis);
    }

    public void resetTransition() {
        mAlpha = 0;
        state = STATE_RESET;
        super.resetTransition();
    }

    @Override
    protected boolean onLevelChange(int level) {
        // setLevel in draw reaches this method whenever the level changes, so each step of the
        // fade requests another frame.
        invalidateSelf();
        return super.onLevelChange(level);
    }

    @Override
    public void reverseTransition(int duration) {
        long elapsed = SystemClock.uptimeMillis();
        running = true;
        // True once the last fade has had its full time, including before any start, when
        // startTime and mDuration are both 0. In that case a fresh full-length fade starts toward
        // whichever end it is not at.
        boolean canReset = elapsed - startTime > mDuration;
        // no new transition, reset transition
        if (canReset) {
            if (endAlpha == 0) {
                mFrom = 0;
                endAlpha = 255;
                mAlpha = 0;
                mReverse = false;
            } else {
                mFrom = 255;
                endAlpha = 0;
                mAlpha = 255;
                mReverse = true;
            }

            fullDuration = duration;
            mDuration = fullDuration;
            state = STATE_START;
            super.reverseTransition(duration);
            return;
        }

        mReverse = !mReverse;
        mFrom = mAlpha;
        endAlpha = mReverse ? 0 : 255;
        // Part-way through, the new run takes only the time it needs to get back: with
        // fullDuration 300, reversing 100 ms into a forward fade gives mFrom 85, endAlpha 0 and
        // mDuration 100.
        mDuration = mReverse ? (int) (elapsed - startTime) : (int) (fullDuration - (elapsed - startTime));
        state = STATE_START;
        super.reverseTransition(duration);
    }

    @Override
    public void draw(Canvas canvas) {
        if (!running) {
            float floatLevel = getLevel() / (MAX_LEVEL + 0.0f);
            // Level 5000 gives the first layer alpha 128 and the second 127; level 10000 leaves
            // only the second layer visible.
            int level = 255 - (int) (floatLevel * 255);
            Drawable firstLayer = getDrawable(0);
            firstLayer.setAlpha(level);
            firstLayer.draw(canvas);

            Drawable secondLayer = getDrawable(1);
            secondLayer.setAlpha(255 - level);
            secondLayer.draw(canvas);
        } else {
            boolean done = true;
            switch (state) {
                case STATE_START:
                    startTime = SystemClock.uptimeMillis();
                    state = STATE_RUNNING;
                    done = false;
                    break;
                case STATE_RUNNING:
                    if (startTime >= 0) {
                        // The elapsed fraction of mDuration is capped at 1, and the interpolated
                        // alpha is mapped onto 0..MAX_LEVEL, so alpha 255 gives level 10000.
                        float normalized = Math.min((float) (SystemClock.uptimeMillis() - startTime) / mDuration, 1.0f);
                        done = normalized >= 1.0f;
                        float value = mFrom + normalized * (endAlpha - mFrom);
                        mAlpha = (int) value;
                        setLevel((int) ((mAlpha / 255f) * MAX_LEVEL));
                    }
                    break;
                case STATE_RESET:
                    break;
            }

            // In STATE_RESET, done stays true, so running ends and later draws use the level
            // branch.
            if (done) {
                running = false;
            }

            super.draw(canvas);
        }
    }

}
