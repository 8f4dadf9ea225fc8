/*
 * Resolves the given attributes from the context theme with a style resource, returning null
 * instead of throwing when attrs is null or the style is missing.
 */
package com.brivazo.xiaodian.shop.data2;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;

public class ThemeAttrs {

    public static TypedArray obtainAttrs(Context context, int defStyleAttrs, int[]attrs) {
        TypedArray typedArray = null;
        if (attrs != null) {
            try {
                // A non-null TypedArray belongs to the caller, who must recycle it.
                typedArray = context.getTheme().obtainStyledAttributes(defStyleAttrs, attrs);
            } catch (Resources.NotFoundException e) {
                // missing style: null is returned
            }
        }
        return typedArray;
    }

}
