/*
 * Holds attribute tables: each int array lists attribute ids, and each index constant gives one
 * attribute's position in its array.
 */
package com.brivazo.analytics;

import com.brivazo.hotpatch.BreakPreverified;

public final class styleable {
    /**
     * The index constants point into this array; textSize is 1, its second entry, so reordering
     * the array would mean changing the indices too.
     */
    public static final int[] MGJToastStyle = {16842754, 16842901, 16842904, 16842964};
    public static final int MGJToastStyle_android_background = 3;
    public static final int MGJToastStyle_android_icon = 0;
    public static final int MGJToastStyle_android_textColor = 2;
    public static final int MGJToastStyle_android_textSize = 1;
    public static final int[] MGJToastTheme = {2130772190};
    public static final int MGJToastTheme_mgjToastStyle = 0;

    public styleable() {
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> clazz = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }
}
