/*
 * Builds a GradientDrawable filled with one colour, rounding by radius pixels each corner whose
 * bit is set in corners; the other corners stay square.
 */
package com.brivazo.im.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * A background of one colour whose chosen corners are rounded (the chat's dialogs).
 */
public class MGViewUtils {
    public static final int TOPLEFT = 1;
    public static final int TOPRIGHT = 2;
    public static final int BOTTOMLEFT = 4;
    public static final int BOTTOMRIGHT = 8;
    public static final int ALLROUND = TOPLEFT | TOPRIGHT | BOTTOMLEFT | BOTTOMRIGHT;

    public static Drawable createtDrawable(int radius, int color, int corners) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        float tl = (corners & TOPLEFT) != 0 ? radius : 0;
        float tr = (corners & TOPRIGHT) != 0 ? radius : 0;
        float br = (corners & BOTTOMRIGHT) != 0 ? radius : 0;
        float bl = (corners & BOTTOMLEFT) != 0 ? radius : 0;
        // Radii go in x,y pairs clockwise from top-left: corners 5 (TOPLEFT|BOTTOMLEFT) with
        // radius 8 gives {8,8,0,0,0,0,8,8}.
        drawable.setCornerRadii(new float[]{tl, tl, tr, tr, br, br, bl, bl});
        return drawable;
    }
}
