/*
 * Derives emoji panel sizes from screen metrics converted to dp. getPanelHeight is 5.5 base units,
 * or 300 when there is no context.
 */
package com.brivazo.emokeybord;

import android.content.Context;
import android.util.DisplayMetrics;

public class EmoLayoutUtils {

    public static int getPanelHeight(Context context) {
        if (context != null) {
            return (int) (getBaseUnit(context) * 5.5);
        } else {
            return 300;
        }
    }

    /**
     * Screens 600 dp or wider get fixed steps by width. Narrower ones are chosen by dp height, and
     * in the 571–640 dp band by raw pixel height. Taller narrow screens keep width / 6: 360 dp
     * gives 60, so the panel is 330.
     */
    public static int getBaseUnit(Context context) {
        int baseUnit = 40;
        if (context != null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            int height = pxToDp(metrics.heightPixels, context);
            int width = pxToDp(metrics.widthPixels, context);
            baseUnit = width / 6;
            if (width >= 800) {
                baseUnit = 60;
            } else if (width >= 650) {
                baseUnit = 55;
            } else if (width >= 600) {
                baseUnit = 50;
            } else {
                if (height <= 400) {
                    baseUnit = 20;
                } else if (height <= 480) {
                    baseUnit = 25;
                } else if (height <= 520) {
                    baseUnit = 30;
                } else if (height <= 570) {
                    baseUnit = 35;
                } else if (height <= 640) {
                    if (metrics.heightPixels <= 960) {
                        baseUnit = 35;
                    } else if (metrics.heightPixels <= 1000) {
                        baseUnit = 45;
                    } else if (metrics.heightPixels <= 1280) {
                        baseUnit = 50;
                    }
                }
            }
        } else {
            baseUnit = 40;
        }

        return baseUnit;
    }

    public static int pxToDp(float pxValue, Context context) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest dp: 1080 px at density 3 gives 360.
        return (int) (pxValue / scale + 0.5f);
    }

}
