/*
 * Holds two int tables and index constants into them. The MGJToastStyle_ constants point into the
 * four-entry MGJToastStyle array, and MGJToastTheme_mgjToastStyle points into the one-entry
 * MGJToastTheme array.
 */
package com.brivazo.collectionpipe;

import com.brivazo.hotpatch.BreakPreverified;

public final class R$styleable {
    /**
     * Index 3 is the last of the four entries and index 2 the one before it, so reordering the
     * array changes what both select.
     */
    public static final int MGJToastStyle_android_background = 3;
    public static final int MGJToastStyle_android_textColor = 2;
    public static final int MGJToastTheme_mgjToastStyle = 0;
    public static final int[] MGJToastStyle = new int[]{16842754, 16842901, 16842904, 16842964};
    public static final int[] MGJToastTheme = new int[]{2130772190};


    public R$styleable() {
        // Never runs; only references BreakPreverified.
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }
}
