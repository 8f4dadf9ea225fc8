/*
 * Runs a fling on its own thread. While active, it calls the stepper with the milliseconds since
 * the previous step, asks the view to redraw, and waits for that draw before stepping again. When
 * the stepper returns false or cancel() clears mActive, it blocks in wait() until setStepper or
 * restartTiming wakes it; finish() ends the loop.
 */
package com.brivazo.im.libs.gestureimage;

/**
 * 滑动后还能继续滑动
 */
public class FlingAnimationThread extends Thread {

    private GestureImageView mImageView;

    private FlingStepper mStepper;
    private long mLastTime;

    private boolean mActive;
    private boolean running = false;

    public FlingAnimationThread(GestureImageView imageView, String name) {
        super(name);

        mActive = false;
        mLastTime = -1;

        mImageView = imageView;
    }

    /**
     * Called in a new thread when start()
     */
    @Override
    public void run() {
        running = true;
        while (running) {

            while (mActive && mStepper != null) {

                long now = System.currentTimeMillis();
                // mLastTime is set by restartTiming, so the first duration counts from when the
                // stepper was set, not from the initial -1.
                mActive = mStepper.step(mImageView, now - mLastTime);
                mImageView.redraw();
                mLastTime = now;

                // Wait for the view to draw, up to 32ms per try
                while (mActive) {
                    try {
                        if (mImageView.waitForDraw(32)) {
                            break;
                        }
                    } catch (InterruptedException e) {
                        mActive = false;
                    }
                }
            }

            // Suspend current fling animation
            synchronized (this) {
                // Checked under the same lock that restartTiming and finish use, so a wake-up
                // issued just before this point is seen here rather than lost in wait().
                if (running && !mActive) {
                    try {

                        wait();

                    } catch (InterruptedException e) {
                        // Do nothing
                    }
                }
            }
        }
    }

    public synchronized void finish() {
        running = false;
        mActive = false;

        notifyAll();
    }

    public void setStepper(FlingStepper stepper) {
        if (mActive) {
            cancel();
        }

        mStepper = stepper;
        restartTiming();
    }

    public synchronized void restartTiming() {
        mLastTime = System.currentTimeMillis();
        mActive = true;
        notifyAll();
    }

    public void cancel() {
        mActive = false;
    }
}
