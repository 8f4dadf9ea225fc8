/*
 * Looks up a drawable resource by name in the app's own package, and returns null when no resource
 * has that name.
 */
package com.brivazo.im.libs.emoji.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class DrawableLoader {
    public static Drawable getResourceDrawable(Context context, String path) {
        int resId = context.getResources().getIdentifier(path, "drawable", context.getPackageName());
        return (resId > 0) ? context.getResources().getDrawable(resId) : null;
    }
}
