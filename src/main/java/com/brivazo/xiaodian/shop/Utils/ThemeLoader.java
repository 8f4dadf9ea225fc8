/*
 * Reads attribute values from a theme style resource through the context's theme.
 */
package com.brivazo.xiaodian.shop.Utils;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;

public class ThemeLoader {


    public static TypedArray loadThemeStyle(Context context, int themeId, int[] attrs) {

        TypedArray ta = null;
        if (null == attrs) {
            return null;
        }
        // A missing style yields null, as does a null attrs array, so callers must check the
        // result for null.
        try {
            Resources.Theme theme = context.getTheme();
            ta = theme.obtainStyledAttributes(themeId, attrs);

        } catch (Resources.NotFoundException notFoundException) {
        }

        return ta;

    }

}
