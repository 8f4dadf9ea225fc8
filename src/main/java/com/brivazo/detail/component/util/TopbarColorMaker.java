/*
 * Supplies matched start and end colors for TopbarBackgroundHelper, four of each, so the lengths
 * agree. The start colors are three blacks of decreasing alpha followed by full transparency. The
 * end colors are four copies of one opaque color.
 */
package com.brivazo.detail.component.util;

import android.graphics.Color;

public class TopbarColorMaker {

    public static int[] makeOringalColors() {
        int originalColor1 = Color.argb(90 / 1, 0, 0, 0);
        int originalColor2 = Color.argb(56 / 1, 0, 0, 0);
        int originalColor3 = Color.argb(23 / 1, 0, 0, 0);
        return new int[] {
                originalColor1, originalColor2, originalColor3, 0
        };
    }

    public static int[] makeFinalColors() {
        int finalColor = Color.argb(255, 255, 204, 34);
        return new int[] {
                finalColor, finalColor, finalColor, finalColor
        };
    }
}
