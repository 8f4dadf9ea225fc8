/*
 * Offers one static helper that reads a theme attribute's raw value; the class is abstract and
 * holds no state.
 */
package com.brivazo.detail.component.theme;

import android.content.Context;
import android.util.TypedValue;

import com.brivazo.hotpatch.BreakPreverified;

public abstract class ThemeUtils {
    public static final int INVALID_ATTR = -1;

    public ThemeUtils() {
        // Never taken; only references BreakPreverified for the hotpatch loader.
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> cls = BreakPreverified.class;
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Follows references while resolving, and returns tv.data, or -1 (INVALID_ATTR) when the theme
     * lacks attrId.
     */
    public static int resolveAttr(Context context, int attrId) {
        TypedValue tv = new TypedValue();
        return context.getTheme().resolveAttribute(attrId, tv, true) ? tv.data : -1;
    }
}
