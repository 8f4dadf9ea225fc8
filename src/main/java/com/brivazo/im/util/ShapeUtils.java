package com.brivazo.im.util;

import android.graphics.drawable.GradientDrawable;

/**
 * Solid backgrounds with some corners rounded.
 */
public class ShapeUtils {
    public static final int TOP_LEFT = 1;
    public static final int TOP_RIGHT = 2;
    public static final int BOTTOM_RIGHT = 4;
    public static final int BOTTOM_LEFT = 8;
    public static final int TOP = TOP_LEFT | TOP_RIGHT;
    public static final int BOTTOM = BOTTOM_LEFT | BOTTOM_RIGHT;
    public static final int ALL = TOP | BOTTOM;

    /** A drawable of the colour whose corners named in corners are rounded by radius pixels. */
    public static GradientDrawable createRoundedDrawable(int radius, int color, int corners) {
        float tl = (corners & TOP_LEFT) != 0 ? radius : 0;
        float tr = (corners & TOP_RIGHT) != 0 ? radius : 0;
        float br = (corners & BOTTOM_RIGHT) != 0 ? radius : 0;
        float bl = (corners & BOTTOM_LEFT) != 0 ? radius : 0;
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadii(new float[]{tl, tl, tr, tr, br, br, bl, bl});
        return drawable;
    }
}
