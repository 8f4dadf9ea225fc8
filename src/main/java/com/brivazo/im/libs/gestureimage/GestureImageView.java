/*
 * Keeps one Matrix for the image's move and zoom. Single-finger drags translate it, and pinches
 * scale it about the fingers' focus. A fling on lift hands velocities to a FlingAnimation run by a
 * FlingAnimationThread, which moves the matrix through onFlingMove. onDraw applies the matrix,
 * while redraw and waitForDraw let another thread ask for a draw and block until onDraw has run.
 * recycle or detachment finishes the fling thread.
 */
package com.brivazo.im.libs.gestureimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image that the user drags, pinches to zoom and flings. A fling goes on in a
 * FlingAnimationThread, stepped by a FlingAnimation that moves the image until it slows down.
 */
public class GestureImageView extends ImageView implements FlingListener {

    private final Matrix mMatrix = new Matrix();
    /**
     * Guards mDrawn, which is false once a draw is asked for and true once onDraw has run; waiters
     * are woken at that point.
     */
    private final Object mDrawLock = new Object();
    private boolean mDrawn;
    private float mLastX;
    private float mLastY;
    private final GestureDetector mGestureDetector;
    private final FlingGestureListener mFlingListener = new FlingGestureListener();
    private final ScaleGestureDetector mScaleDetector;
    /**
     * Made on the first fling and reused for later ones; null again after recycle or detach.
     */
    private FlingAnimationThread mAnimator;

    public GestureImageView(Context context) {
        this(context, null);
    }

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        mGestureDetector = new GestureDetector(context, mFlingListener);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                mMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
                        detector.getFocusX(), detector.getFocusY());
                redraw();
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees every event first, so isInProgress below is current for this
        // move.
        mScaleDetector.onTouchEvent(event);
        // A fling starts only when the gesture detector handles the lift; startFling reads its
        // velocities.
        if (mGestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
            startFling();
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch cancels a fling under way, so the image stops under the finger.
                if (mAnimator != null) {
                    mAnimator.cancel();
                }
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Drags only with one finger and no pinch, so a pinch doesn't also pan. The last
                // position is still updated, so the next drag step starts from here.
                if (!mScaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
                    redraw();
                }
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            default:
                break;
        }
        super.onTouchEvent(event);
        return true;
    }

    private void startFling() {
        if (mAnimator == null) {
            mAnimator = new FlingAnimationThread(this, "GestureImageViewFling");
            mAnimator.start();
        }
        FlingAnimation fling = new FlingAnimation();
        fling.setVelocityX(mFlingListener.getVelocityX());
        fling.setVelocityY(mFlingListener.getVelocityY());
        fling.setListener(this);
        // Each fling gets a new FlingAnimation with this view as its listener, and the thread
        // steps the one given last.
        mAnimator.setStepper(fling);
    }

    @Override
    public void onFlingMove(float x, float y) {
        // Called from the fling thread, so the matrix is locked just as onDraw locks it when
        // applying it.
        synchronized (mMatrix) {
            mMatrix.postTranslate(x, y);
        }
    }

    @Override
    public void onComplete() {
    }

    /** Asks for a draw with the image's current position and scale, from any thread. */
    public void redraw() {
        synchronized (mDrawLock) {
            mDrawn = false;
        }
        postInvalidate();
    }

    /** Waits up to timeout ms for the draw asked by redraw; true once it has happened. */
    public boolean waitForDraw(long timeout) throws InterruptedException {
        synchronized (mDrawLock) {
            if (!mDrawn) {
                // Waits only once: if the draw hasn't happened by the timeout, false is returned.
                // A timeout of 0 waits until notified.
                mDrawLock.wait(timeout);
            }
            return mDrawn;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        synchronized (mMatrix) {
            setImageMatrix(mMatrix);
        }
        super.onDraw(canvas);
        synchronized (mDrawLock) {
            // Marks the draw done and wakes threads blocked in waitForDraw.
            mDrawn = true;
            mDrawLock.notifyAll();
        }
    }

    /** Back to the image's own position and scale. */
    public void reset() {
        synchronized (mMatrix) {
            mMatrix.reset();
        }
        redraw();
    }

    /** Frees the bitmap shown and stops the fling thread. */
    public void recycle() {
        if (mAnimator != null) {
            mAnimator.finish();
            mAnimator = null;
        }
        Drawable drawable = getDrawable();
        // The bitmap is taken off the view before it is recycled, so the view can't draw a
        // recycled bitmap.
        setImageDrawable(null);
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAnimator != null) {
            // Ends the fling thread when the view leaves the window, so the thread doesn't keep
            // running.
            mAnimator.finish();
            mAnimator = null;
        }
        super.onDetachedFromWindow();
    }
}
