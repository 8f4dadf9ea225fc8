/*
 * Stores the velocities of the latest fling reported by a GestureDetector so they can be read
 * afterwards; they stay until the next fling overwrites them, and returning true marks the fling
 * handled.
 */
package com.brivazo.im.libs.gestureimage;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {

    private float mVelocityX;
    private float mVelocityY;

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        mVelocityX = velocityX;
        mVelocityY = velocityY;

        return true;
    }

    public float getVelocityX() {
        return mVelocityX;
    }

    public float getVelocityY() {
        return mVelocityY;
    }
}
