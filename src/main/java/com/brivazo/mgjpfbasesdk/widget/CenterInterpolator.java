/*
 * Maps a page index to a float position that moves from the middle page out to the page itself as
 * an offset step grows, with full alpha always. computeValue reduces to center + (pageCount -
 * center) * offsetCount / totalOffsets. At offset zero every page sits at the center, and at the
 * last offset each page is at its own index.
 */
package com.brivazo.mgjpfbasesdk.widget;

import com.brivazo.hotpatch.BreakPreverified;

public class CenterInterpolator implements TransformInterpolator {

    public CenterInterpolator() {
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverified = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    @Override
    public float computeValue(int pageCount, int totalPages, int offsetCount, int totalOffsets) {
        float center = getCenter(totalPages);
        // A page on the center doesn't depend on the offset. For example, page 2 of 5 always
        // returns 2.
        if (pageCount == center) {
            return pageCount;
        } else if (pageCount < center) {
            float a = center - pageCount;
            // Example: center 2, page 0 and offset 1 of 4 gives 2 - 2 * 0.25 = 1.5. A totalOffsets
            // of zero makes the float division infinite or NaN.
            return center - a * ((float)offsetCount / totalOffsets);
        } else {
            float a = pageCount - center;
            return center + a * ((float)offsetCount / totalOffsets);
        }
    }

    @Override
    public int computeAlpha(int pageCount, int totalPages, int offsetCount, int totalOffsets) {
        return 255;
    }

    /**
     * An even count gives exactly half, so 4 gives 2.0. An odd count uses integer division, so 5
     * gives 2.
     */
    private float getCenter(int totalPages) {
        if (totalPages % 2 == 0) {
            return (float) totalPages / 2;
        } else {
            return totalPages / 2;
        }
    }
}
