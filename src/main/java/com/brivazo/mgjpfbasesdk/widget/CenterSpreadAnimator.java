/*
 * Computes horizontal dot positions that spread outward from the middle index as elapsed time
 * grows toward the duration, while keeping every dot at alpha 255.
 */
package com.brivazo.mgjpfbasesdk.widget;

public class CenterSpreadAnimator implements IAnimator {
    @Override
    public float calculateDotOffsetX(int index, int count, int elapsed, int duration) {
        float centerX = getCenterX(count);
        if(index == centerX) {
            return index;
        }else if(index < centerX) {
            // Left of centre, the dot moves from the centre toward its index, e.g. count 5, index
            // 0, half elapsed: 2 - 2 * 0.5 = 1.
            return centerX - (centerX - index) * ((float)elapsed / duration);
        } else {
            return centerX + (index - centerX) * ((float)elapsed / duration);
        }
    }

    @Override
    public int calculateDotAlpha(int index, int count, int elapsed, int duration) {
        return 255;
    }

    private float getCenterX(int count) {
        // An even count gives a half-way position, e.g. 4 gives 2.0, while an odd count uses
        // integer division, e.g. 5 gives 2, the middle index.
        return (count % 2 == 0) ? count / 2.0f : count / 2;
    }
}
