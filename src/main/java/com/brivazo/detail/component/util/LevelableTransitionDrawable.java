/*
 * A two-layer TransitionDrawable whose cross-fade can also be driven by level. While a transition
 * started by startTransition or reverseTransition runs, draw works out its own alpha from elapsed
 * time and publishes it as a level from 0 to MAX_LEVEL, then lets TransitionDrawable draw. Once
 * the transition is done, draw blends layer 0 and layer 1 itself from the current level, so
 * setLevel can hold or scrub the fade.
 */
package com.brivazo.detail.component.util;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.SystemClock;

public class LevelableTransitionDrawable extends TransitionDrawable {

    public static final int MAX_LEVEL = 10000;

    private static final int TRANSITION_STARTING = 0;
    private static final int TRANSITION_RUNNING = 1;
    private static final int TRANSITION_NONE = 2;

    private long mStartTimeMillis;
    private int mFrom;
    private int mTo;
    private int mDuration;
    private int mOriginalDuration;
    private boolean mReverse;

    /**
     * Start and reverse set STARTING; the next draw records the start time and moves to RUNNING.
     */
    private int mTransitionState = TRANSITION_NONE;
    private boolean mInTransition;
    private int mAlpha = 0;

    public LevelableTransitionDrawable(Drawable[] layers) {
        super(layers);
    }

    @Override
    public void startTransition(int durationMillis) {
        mOriginalDuration = durationMillis;
        mDuration = durationMillis;
        mReverse = false;
        mTransitionState = TRANSITION_STARTING;
        mFrom = 0;
        mTo = 255;
        mAlpha = 0;
        mInTransition = true;

        super.startTransition(durationMillis);
    }

    @Override
    public void resetTransition() {
        mAlpha = 0;
        mTransitionState = TRANSITION_NONE;
        super.resetTransition();
    }

    @Override
    protected boolean onLevelChange(int level) {
        // Invalidating makes a level change on its own redraw the manual blend.
        invalidateSelf();
        return super.onLevelChange(level);
    }

    @Override
    public void reverseTransition(int duration) {
        long now = SystemClock.uptimeMillis();

        mInTransition = true;

        // Animation has already finished ! We can only reverse !
        if (now - mStartTimeMillis > mDuration) {
            // Reached when elapsed time exceeds mDuration: the last run finished, or none ran yet
            // (mStartTimeMillis and mDuration both 0), so a fresh full run starts in the direction
            // opposite mTo.
            if (mTo == 0) {
                mFrom = 0;
                mTo = 255;
                mAlpha = 0;
                mReverse = false;
            } else {
                mFrom = 255;
                mTo = 0;
                mAlpha = 255;
                mReverse = true;
            }

            mOriginalDuration = duration;
            mDuration = duration;
            mTransitionState = TRANSITION_STARTING;

            super.reverseTransition(duration);
            return;
        }

        // Mid-run reversal fades from the current alpha back toward the other end. Example: a 400
        // ms fade-in reversed 100 ms in runs back over 100 ms; reversing again 50 ms later gives
        // 400 - 50 = 350 ms, since elapsed time counts from the last restart.
        mReverse = !mReverse;
        mFrom = mAlpha;
        mTo = mReverse ? 0 : 255;

        mDuration = mReverse ? (int) (now - mStartTimeMillis) :
            (int) (mOriginalDuration - (now - mStartTimeMillis));

        mTransitionState = TRANSITION_STARTING;

        super.reverseTransition(duration);
    }

    @Override
    public void draw(Canvas canvas) {
        if (!mInTransition) {
            float level = 1.0f * getLevel();
            float to = MAX_LEVEL;
            // Example: level 5000 gives layer 0 alpha 255 - 127 = 128 and layer 1 alpha 127; level
            // 0 shows only layer 0.
            int alpha = 255 - (int) ((level / to) * 255);

            Drawable d = getDrawable(0);
            d.setAlpha(alpha);
            d.draw(canvas);

            d = getDrawable(1);
            d.setAlpha(255 - alpha);
            d.draw(canvas);
            return;
        }

        boolean done = true;

        switch (mTransitionState) {
            case TRANSITION_STARTING:
                mStartTimeMillis = SystemClock.uptimeMillis();
                done = false;
                mTransitionState = TRANSITION_RUNNING;
                break;

            case TRANSITION_RUNNING:
                if (mStartTimeMillis >= 0) {
                    // Example: fading 0 to 255 over 400 ms, 100 ms in gives normalized 0.25,
                    // mAlpha 63 and level (63 / 255) * 10000, truncated to 2470.
                    float normalized = (float) (SystemClock.uptimeMillis() - mStartTimeMillis) / mDuration;
                    done = normalized >= 1.0f;
                    normalized = Math.min(normalized, 1.0f);
                    mAlpha = (int) (mFrom + (mTo - mFrom) * normalized);

                    // update level
                    float alpha = 1.0f * mAlpha;
                    float to = 255.0f;
                    int level = (int) ((alpha / to) * MAX_LEVEL);
                    setLevel(level);
                }
                break;
        }

        // The last pass clamps normalized to 1, so the level ends at 0 or MAX_LEVEL before the
        // manual blend takes over.
        if (done) {
            mInTransition = false;
        }

        super.draw(canvas);
    }

}
