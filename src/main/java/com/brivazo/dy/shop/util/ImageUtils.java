package com.brivazo.dy.shop.util;

import android.content.Context;

import com.ixronex.utils.ScreenTools;

/**
 * Sizes of a decorated shop's pictures.
 */
public class ImageUtils {

    /** The width of a goods picture in a two-goods row: half the screen less the 9dp gap. */
    public static int getPicDesireWidth(Context context) {
        ScreenTools tools = ScreenTools.instance(context);
        return (tools.getScreenWidth() - tools.dip2px(9)) / 2;
    }
}
