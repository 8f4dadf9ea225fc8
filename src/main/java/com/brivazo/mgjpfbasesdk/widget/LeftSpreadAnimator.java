/*
 * Moves each dot linearly from 0 to its own index over the duration, e.g. index 3 at half time
 * sits at 1.5, with alpha fixed at 255.
 */
package com.brivazo.mgjpfbasesdk.widget;

public class LeftSpreadAnimator implements IAnimator {
    @Override
    public float calculateDotOffsetX(int index, int count, int elapsed, int totalDuration) {
        return index * ((float)elapsed / totalDuration);
    }

    @Override
    public int calculateDotAlpha(int index, int count, int elapsed, int duration) {
        return 255;
    }
}
