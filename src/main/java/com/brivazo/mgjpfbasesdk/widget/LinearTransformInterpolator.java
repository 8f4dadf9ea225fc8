/*
 * Scales the page index linearly by how far the offset has progressed, with full alpha always.
 */
package com.brivazo.mgjpfbasesdk.widget;

import com.brivazo.hotpatch.BreakPreverified;

public class LinearTransformInterpolator implements TransformInterpolator {
    public LinearTransformInterpolator() {
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> preverified = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    @Override
    public float computeValue(int pageCount, int totalPages,int offsetCount, int totalOffsets) {
        // totalPages is ignored. Example: page 3 at offset 2 of 4 gives 3 * 0.5 = 1.5.
        return pageCount * ((float)offsetCount / totalOffsets);
    }

    @Override
    public int computeAlpha(int pageCount, int totalPages,int offsetCount, int totalOffsets) {
        // 255 is the top of the 0 to 255 alpha range, so pages are drawn fully opaque.
        return 255;
    }
}
