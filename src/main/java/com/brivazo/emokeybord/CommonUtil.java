/*
 * Picks an emoji element size from the screen's width and height in dip, and derives the panel
 * height as 5.5 element sizes. Each method falls back to a fixed default when the context is null.
 */
package com.brivazo.emokeybord;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class CommonUtil {

    public static int getDefaultPannelHeight(Context mContext) {
        int height = 300;
        if (mContext != null) {
            // For example, an element size of 40 gives (int) 220.0 = 220.
            height = (int) ((getElementSzie(mContext) * 5.5));
        }
        return height;
    }

    /**
     * 根据屏幕尺寸（dip）选择表情元素的尺寸
     */
    public static int getElementSzie(Context mContext) {
        int size = 40;

        if (mContext != null) {
            Resources resources = mContext.getResources();
            DisplayMetrics dm = resources.getDisplayMetrics();
            int heightDip = px2dip(dm.heightPixels, mContext);
            int widthDip = px2dip(dm.widthPixels, mContext);
            // This is the result only when no branch below matches: a width under 600dip with a
            // height over 640dip, or a height of 571–640dip with more than 1280 pixels.
            size = widthDip / 6;

            // Width checks come first, so any screen 600dip or wider uses them, and the height
            // thresholds then match in ascending order, first match wins.
            if (widthDip >= 800) {
                size = 60;
            } else if (widthDip >= 650) {
                size = 55;
            } else if (widthDip >= 600) {
                size = 50;
            } else if (heightDip <= 400) {
                size = 20;
            } else if (heightDip <= 480) {
                size = 25;
            } else if (heightDip <= 520) {
                size = 30;
            } else if (heightDip <= 570) {
                size = 35;
            } else if (heightDip <= 640) {
                // For example, a 360x640dip screen at density 2 has 1280 pixels of height, which
                // gives 50.
                if (dm.heightPixels <= 960)
                    size = 35;
                else if (dm.heightPixels <= 1000)
                    size = 45;
                else if (dm.heightPixels <= 1280)
                    size = 50;
            }
        }
        return size;
    }

    public static int px2dip(float pxValue, Context context) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest dip: 1080 px at
        // density 3.0 gives 360.
        return (int) (pxValue / scale + 0.5f);
    }
}
