/*
 * Advances a decaying fling one step per call: velocity (pixels per second) times the elapsed time
 * becomes an offset for the listener, then each axis is scaled by the friction factor. Set both
 * velocities before stepping.
 */
package com.brivazo.im.libs.gestureimage;

public class FlingAnimation implements FlingStepper {


    private FlingListener mListener;

    private float mVelocityX;
    private float mVelocityY;
    private float mFriction;
    private float mMinVelocity;

    public FlingAnimation() {
        mFriction = 0.95f;
        mMinVelocity = 10f;
    }

    @Override
    public boolean step(GestureImageView image, long duration) {

        // With 1000 px/s and a 16 ms step, seconds is 0.016 and x is 16 px.
        float seconds = duration / 1000f;
        float x = mVelocityX * seconds;
        float y = mVelocityY * seconds;

        // Friction applies per call, not per second: from 1000 at 0.95 it takes 90 calls to reach
        // 10 or below, since 1000 × 0.95^90 ≈ 9.9.
        mVelocityX *= mFriction;
        mVelocityY *= mFriction;

        // Stops once both axes drop to 10 or below, so a nearly horizontal fling keeps moving
        // until its main axis slows down.
        boolean hasNext = Math.abs(mVelocityX) > mMinVelocity || Math.abs(mVelocityY) > mMinVelocity;

        // 监听
        if (mListener != null) {
            mListener.onFlingMove(x, y);
            if (!hasNext) {
                mListener.onComplete();
            }
        }
        
        // 两个方向速度都不超过最小值时停止，动画线程进入 wait()
        return hasNext;
    }

    public void setVelocityX(float velocityX) {
        mVelocityX = velocityX;
    }

    public void setVelocityY(float velocityY) {
        mVelocityY = velocityY;
    }

    public void setFriction(float friction) {
        mFriction = friction;
    }

    public void setListener(FlingListener listener) {
        mListener = listener;
    }
}
