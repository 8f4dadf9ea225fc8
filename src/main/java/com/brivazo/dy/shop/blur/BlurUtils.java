package com.brivazo.dy.shop.blur;

import android.graphics.Bitmap;

import com.brivazo.utils.blur.BlurEffectMaker;

/**
 * The blurred header of a shop's promotions page.
 */
public class BlurUtils {

    /**
     * The picture blurred by radius: in place when it may be reused and can be changed, else in a
     * copy.
     */
    public static Bitmap stackBlur(Bitmap source, int radius, boolean canReuseInBitmap) {
        Bitmap result = canReuseInBitmap && source.isMutable() ? source
                : source.copy(source.getConfig() == null ? Bitmap.Config.ARGB_8888 : source.getConfig(), true);
        BlurEffectMaker.makeBlur(result, radius);
        return result;
    }
}
