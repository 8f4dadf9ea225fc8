package com.brivazo.im.libs.gestureimage;

/**
 * Driven by FlingAnimationThread. Returning false ends the fling and suspends the thread.
 */
public interface FlingStepper {

    /**
     * Do animation stepping
     *
     * @param image
     *          GestureImageView to be fling
     * @param duration
     *          Relative duration ms since last step
     * @return
     *          Should continue stepping
     */
    public boolean step(GestureImageView image, long duration);
}
