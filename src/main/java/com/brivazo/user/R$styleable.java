/*
 * Holds the styleable attribute arrays for a toast style and a toast theme, plus index constants
 * that point into them. The static initializer fills both arrays once, when the class loads.
 */
package com.brivazo.user;

import com.brivazo.hotpatch.BreakPreverified;

public final class R$styleable {
    public static final int[] MGJToastStyle;
    /**
     * Index into MGJToastStyle: the value 3 selects the fourth and last entry of its four-element
     * array.
     */
    public static final int MGJToastStyle_android_background = 3;
    public static final int MGJToastStyle_android_textColor = 2;
    public static final int[] MGJToastTheme;
    public static final int MGJToastTheme_mgjToastStyle = 0;

    static {
        MGJToastStyle = new int[]{16842754, 16842901, 16842904, 16842964};
        MGJToastTheme = new int[]{2130772190};
    }

    public R$styleable() {
        super();
        // Never runs; only keeps a reference to BreakPreverified.
        if (Boolean.FALSE) {
            try {
                Class preverifiedClass = BreakPreverified.class;
                return;
            }
            catch (java.lang.Throwable ignored) {
                return;
            }
        }
    }
}
