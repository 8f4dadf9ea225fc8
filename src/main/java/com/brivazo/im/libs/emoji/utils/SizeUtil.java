/*
 * Picks an emoji cell size in dp from the screen's dp width and height, and sizes the panel from
 * it; px2dp and dp2px convert using the display density.
 */
package com.brivazo.im.libs.emoji.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class SizeUtil {

    public static int getDefaultPannelHeight(Context context) {
        // The panel is five and a half cells tall, so a cell of 50 gives 275; a null context gives
        // 300.
        return context != null ? (int) (5.5 * getElementSize(context)) : 300;
    }

    public static int getElementSize(Context context) {
        int size = 40;//先赋默认大小
        if (context != null) {//context可能为null，那么应该使用默认大小
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            int height = px2dp(context, dm.heightPixels);
            int width = px2dp(context, dm.widthPixels);
            // One sixth of the dp width is kept when no branch below matches; a 360x740 dp screen
            // gets 60.
            size = width / 6;

            // Width tiers are checked first, so the height tiers only apply below 600 dp width.
            if (width >= 800) {
                size = 60;
            } else if (width >= 650) {
                size = 55;
            } else if (width >= 600) {
                size = 50;
            } else if (height <= 400) {
                size = 20;
            } else if (height <= 480) {
                size = 25;
            } else if (height <= 520) {
                size = 30;
            } else if (height <= 570) {
                size = 35;
            } else if (height <= 640) {
                // In the 571–640 dp band the raw pixel height decides; above 1280 pixels the
                // width/6 value stays.
                if (dm.heightPixels <= 960) {
                    size = 35;
                } else if (dm.heightPixels <= 1000) {
                    size = 45;
                } else if (dm.heightPixels <= 1280) {
                    size = 50;
                }
            }
        }
        return size;
    }

    public static int dp2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to nearest; 10 dp at density 1.5
        // gives 15.
        return (int) (dipValue * scale + 0.5f);
    }

    /** 由像素转换为dp */
    public static int px2dp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // 1080 px at density 3 gives 360 dp.
        return (int) (pxValue / scale + 0.5f);
    }
}
