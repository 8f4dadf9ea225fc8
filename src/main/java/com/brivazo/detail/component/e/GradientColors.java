/*
 * Fixed four-stop color sets: one is black fading through alpha 90, 56, 23 and 0, the other is one
 * opaque color repeated four times, so the two arrays have the same length.
 */
package com.brivazo.detail.component.e;

import android.graphics.Color;

public class GradientColors {

    public static int[] shadowColors() {
        int color1 = Color.argb(90, 0, 0, 0);
        int color2 = Color.argb((int) (0.22 * 255), 0, 0, 0);
        int color3 = Color.argb(23, 0, 0, 0);
        int color4 = Color.argb(0, 0, 0, 0);

        return new int[]{color1, color2, color3, color4};
    }

    public static int[] highlightColors() {
        int color = Color.argb(255, 255, 204, 34);
        return new int[]{color, color, color, color};
    }
}
