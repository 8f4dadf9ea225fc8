package com.brivazo.im.libs.gestureimage;

/**
 * Gets pixel distance per step, then one onComplete when the fling stops.
 */
public interface FlingListener {

    /**
     * On each movement update
     * @param x
     *          pixel-x
     * @param y
     *          pixel-y
     */
    public void onFlingMove(float x, float y);

    /**
     * Once fling animation is complete
     */
    public void onComplete();
}
